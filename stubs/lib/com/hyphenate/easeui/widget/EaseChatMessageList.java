// Stand-in for EaseUI's com.hyphenate.easeui.widget.EaseChatMessageList: the list of a
// conversation's messages, one EaseChatRow each (sent on the right, received on the left).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowDefault;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that is itself the widget and reloads its rows synchronously on refresh, unlike
 * EaseUI's message list, which is a layout wrapping its ListView, is set up with a user name and
 * chat type instead of a conversation, and refreshes through a handler.
 */
public class EaseChatMessageList extends ListView {

    public interface MessageListItemClickListener {
        /** Returns true when the click was handled (the row's own action is then skipped). */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);
    }

    /** Row kinds of the built-in rows: message type x direction. */
    private static final int BASE_TYPES = EMMessage.Type.values().length * 2;

    private final MessageAdapter adapter = new MessageAdapter();
    private EMConversation conversation;
    private EaseCustomChatRowProvider customRowProvider;
    private MessageListItemClickListener itemClickListener;
    private List<EMMessage> messages = new ArrayList<>();

    public EaseChatMessageList(Context context) {
        super(context);
        setDivider(null);
    }

    /** Shows this conversation; custom rows come from the provider when it claims a message. */
    public void init(EMConversation conversation, EaseCustomChatRowProvider customRowProvider) {
        this.conversation = conversation;
        this.customRowProvider = customRowProvider;
        setAdapter(adapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Reloads the conversation's messages. */
    public void refresh() {
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    /** Reloads and scrolls to the newest message. */
    public void refreshSelectLast() {
        refresh();
        if (!messages.isEmpty()) {
            setSelection(messages.size() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return BASE_TYPES + (customRowProvider == null ? 0 : customRowProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = messages.get(position);
            if (customRowProvider != null) {
                int custom = customRowProvider.getCustomChatRowType(message);
                if (custom > 0) {
                    return BASE_TYPES - 1 + custom;
                }
            }
            return message.getType().ordinal() * 2 + (message.direct() == EMMessage.Direct.SEND ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            EaseChatRow row = null;
            if (convertView instanceof EaseChatRow) {
                row = (EaseChatRow) convertView;
            } else {
                if (customRowProvider != null && customRowProvider.getCustomChatRowType(message) > 0) {
                    row = customRowProvider.getCustomChatRow(message, position, this);
                }
                if (row == null) {
                    row = new EaseChatRowDefault(getContext(), message, position, this);
                }
            }
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }
}
