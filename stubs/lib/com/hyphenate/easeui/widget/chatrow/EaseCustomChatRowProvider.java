// Stand-in for EaseUI's com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider: lets
// the app draw some messages with its own rows.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {

    /** How many custom row types there are (types run from 1 to this). */
    int getCustomChatRowTypeCount();

    /** The custom row type for this message, or 0 for a built-in row. */
    int getCustomChatRowType(EMMessage message);

    /** A new row for a message given a custom type (null falls back to a built-in row). */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
