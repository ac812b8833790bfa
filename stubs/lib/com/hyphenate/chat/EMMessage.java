// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMMessage: one chat message of the
// in-memory IM service. Parcelable so it can travel as an Intent extra.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

    public enum Type { TXT, IMAGE, VIDEO, FILE }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

    private final String msgId;
    private final Type type;
    private final Direct direct;
    private final EMMessageBody body;
    private final long msgTime;
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    String from;
    private String to;
    Status status = Status.CREATE;
    boolean acked;
    boolean unread;

    private EMMessage(String msgId, Type type, Direct direct, EMMessageBody body, long msgTime) {
        this.msgId = msgId;
        this.type = type;
        this.direct = direct;
        this.body = body;
        this.msgTime = msgTime;
    }

    private static EMMessage createSend(Type type, EMMessageBody body, String to) {
        EMMessage message = new EMMessage(String.valueOf(NEXT_ID.incrementAndGet()), type, Direct.SEND, body,
                System.currentTimeMillis());
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        return message;
    }

    /** A text message from the signed-in user to a user or group id. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSend(Type.TXT, new EMTextMessageBody(content), to);
    }

    /** An image message; the image file is sent as it is, whatever sendOriginalImage says. */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        return createSend(Type.IMAGE, new EMImageMessageBody(imagePath), to);
    }

    /** A video message with its thumbnail image and its length in seconds. */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        return createSend(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, timeLength), to);
    }

    /** A message carrying any file. */
    public static EMMessage createFileSendMessage(String filePath, String to) {
        return createSend(Type.FILE, new EMFileMessageBody(filePath), to);
    }

    /** The copy that lands in a recipient's conversation: same id and content, unread. */
    EMMessage copyReceived() {
        EMMessage copy = new EMMessage(msgId, type, Direct.RECEIVE, body, msgTime);
        copy.attributes.putAll(attributes);
        copy.chatType = chatType;
        copy.from = from;
        copy.to = to;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** When it was made, in ms since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The conversation it belongs to: the other user for a one-to-one chat, else the group. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** CREATE until sent, then SUCCESS or FAIL. */
    public Status status() {
        return status;
    }

    /** Sent: the recipient has read it. Received: a read ack has been sent. */
    public boolean isAcked() {
        return acked;
    }

    /** A received message not yet read. */
    public boolean isUnread() {
        return unread;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    /** The boolean attribute, or defaultValue when it is not set or not a boolean. */
    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** The attribute as text; throws IllegalArgumentException when it is not set. */
    public String getStringAttribute(String name) {
        if (!attributes.containsKey(name)) {
            throw new IllegalArgumentException("attribute " + name + " not found");
        }
        return String.valueOf(attributes.get(name));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeLong(msgTime);
        dest.writeString(chatType.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(status.name());
        dest.writeInt(acked ? 1 : 0);
        dest.writeInt(unread ? 1 : 0);
        dest.writeMap(attributes);
        if (body instanceof EMTextMessageBody) {
            dest.writeString(((EMTextMessageBody) body).getMessage());
        } else {
            EMFileMessageBody file = (EMFileMessageBody) body;
            dest.writeString(file.getLocalUrl());
            dest.writeString(file.getRemoteUrl());
            if (body instanceof EMVideoMessageBody) {
                dest.writeString(((EMVideoMessageBody) body).getLocalThumb());
                dest.writeInt(((EMVideoMessageBody) body).getDuration());
            }
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            String msgId = in.readString();
            Type type = Type.valueOf(in.readString());
            Direct direct = Direct.valueOf(in.readString());
            long msgTime = in.readLong();
            ChatType chatType = ChatType.valueOf(in.readString());
            String from = in.readString();
            String to = in.readString();
            Status status = Status.valueOf(in.readString());
            boolean acked = in.readInt() == 1;
            boolean unread = in.readInt() == 1;
            HashMap<?, ?> attributes = in.readHashMap(EMMessage.class.getClassLoader());
            EMMessageBody body;
            if (type == Type.TXT) {
                body = new EMTextMessageBody(in.readString());
            } else {
                String localUrl = in.readString();
                String remoteUrl = in.readString();
                EMFileMessageBody file;
                if (type == Type.VIDEO) {
                    String thumb = in.readString();
                    file = new EMVideoMessageBody(localUrl, thumb, in.readInt());
                } else if (type == Type.IMAGE) {
                    file = new EMImageMessageBody(localUrl);
                } else {
                    file = new EMFileMessageBody(localUrl);
                }
                file.remoteUrl = remoteUrl;
                body = file;
            }
            // The signed-in user's own copy, when the service still holds it.
            EMMessage known = EMClient.getInstance().chatManager().getMessage(msgId);
            if (known != null && known.direct == direct) {
                return known;
            }
            EMMessage message = new EMMessage(msgId, type, direct, body, msgTime);
            message.chatType = chatType;
            message.from = from;
            message.to = to;
            message.status = status;
            message.acked = acked;
            message.unread = unread;
            for (Map.Entry<?, ?> entry : attributes.entrySet()) {
                message.attributes.put((String) entry.getKey(), entry.getValue());
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
