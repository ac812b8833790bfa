// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMChatManager: keeps every user's
// conversations in memory and carries a sent message into the recipient's conversation.
package com.hyphenate.chat;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    /** IM user id -> (conversation id -> conversation) of that user. */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();

    EMChatManager() {
    }

    /** The signed-in user's conversation with this id, or null if there is none. */
    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    /**
     * The signed-in user's conversation with this id (a user id, or a group id), made when
     * createIfNotExists; null when no one is signed in or the id is empty.
     */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
            boolean createIfNotExists) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null || TextUtils.isEmpty(id)) {
            return null;
        }
        return conversation(me, id, type, createIfNotExists);
    }

    /** A copy of the signed-in user's conversations by id (empty when no one is signed in). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String me = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> all = new LinkedHashMap<>();
        if (me != null && stores.containsKey(me)) {
            all.putAll(stores.get(me));
        }
        return all;
    }

    /** The signed-in user's message with this id, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null || !stores.containsKey(me)) {
            return null;
        }
        for (EMConversation conversation : stores.get(me).values()) {
            EMMessage message = conversation.find(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sends as the signed-in user: the message goes into the sender's conversation and is
     * marked SUCCESS, and a received copy (unread) goes into the recipient's conversation with
     * the sender; for a group, into that group's conversation of every other user who has one.
     * The status is FAIL when no one is signed in or the attached file is missing.
     */
    public void sendMessage(EMMessage message) {
        synchronized (this) {
            String me = EMClient.getInstance().getCurrentUser();
            if (me == null || message.direct() != EMMessage.Direct.SEND || TextUtils.isEmpty(message.getTo())) {
                message.status = EMMessage.Status.FAIL;
                return;
            }
            message.from = me;
            EMConversation own = conversation(me, message.getTo(), typeOf(message.getChatType()), true);
            if (own.find(message.getMsgId()) == null) {
                own.add(message);
            }
            if (message.getBody() instanceof EMFileMessageBody) {
                EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                File file = new File(body.getLocalUrl());
                if (!file.isFile()) {
                    message.status = EMMessage.Status.FAIL;
                    return;
                }
                // The service keeps the file where it is, so that is where receivers fetch it.
                body.remoteUrl = "file://" + file.getAbsolutePath();
            }
            message.status = EMMessage.Status.SUCCESS;
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                if (!message.getTo().equals(me)) {
                    conversation(message.getTo(), me, EMConversation.EMConversationType.Chat, true)
                            .add(message.copyReceived());
                }
            } else {
                for (Map.Entry<String, Map<String, EMConversation>> store : stores.entrySet()) {
                    EMConversation group = store.getValue().get(message.getTo());
                    if (!store.getKey().equals(me) && group != null) {
                        group.add(message.copyReceived());
                    }
                }
            }
        }
    }

    /**
     * Acknowledges that the signed-in user read message msgId received from user `from`: the
     * received copy becomes acked and read, and the sender's copy becomes acked.
     */
    public synchronized void ackMessageRead(String from, String msgId) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new IllegalStateException("not logged in");
        }
        EMConversation conversation = conversation(me, from, EMConversation.EMConversationType.Chat, false);
        EMMessage received = conversation == null ? null : conversation.find(msgId);
        if (received == null) {
            throw new IllegalArgumentException("no message " + msgId + " from " + from);
        }
        received.acked = true;
        received.unread = false;
        EMConversation senderSide = conversation(from, me, EMConversation.EMConversationType.Chat, false);
        EMMessage sent = senderSide == null ? null : senderSide.find(msgId);
        if (sent != null) {
            sent.acked = true;
        }
    }

    synchronized void deleteConversation(String owner, String id) {
        Map<String, EMConversation> store = stores.get(owner);
        if (store != null) {
            store.remove(id);
        }
    }

    private EMConversation conversation(String owner, String id, EMConversation.EMConversationType type,
            boolean create) {
        Map<String, EMConversation> store = stores.get(owner);
        if (store == null) {
            if (!create) {
                return null;
            }
            store = new LinkedHashMap<>();
            stores.put(owner, store);
        }
        EMConversation conversation = store.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type);
            store.put(id, conversation);
        }
        return conversation;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversation.EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }
}
