/*
 * Draws the chat bubble for a house message: a coloured heading above the message text, both added
 * to the bubble layout the base row provides. onInflateView creates the two views once, and
 * onSetUpView fills them for the bound message.
 */
package com.hx.huanxin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 房屋消息：文字消息带属性 MESSAGE_HOUSE=true 和 houseUid（ChatFragment.sendHouseMessage 发出），
 * 点击由 ChatFragment.onMessageBubbleClick 打开房屋详情
 */
public class ChatRowHouse extends EaseChatRow {

    private TextView titleView;
    private TextView contentView;

    public ChatRowHouse(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTextColor(Color.rgb(0x33, 0x66, 0x99));
        titleView.setText("房屋信息");
        bubbleLayout.addView(titleView);
        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setTextColor(Color.BLACK);
        bubbleLayout.addView(contentView);
    }

    @Override
    protected void onSetUpView() {
        // A body that is not text shows empty content.
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
        String houseUid;
        try {
            // Any runtime failure while reading the attribute is treated like a missing houseUid.
            houseUid = message.getStringAttribute("houseUid");
        } catch (RuntimeException e) {
            houseUid = null;
        }
        // Both null and the literal text "null" fall back to the bare heading; otherwise the uid
        // is shown in brackets after it.
        titleView.setText(houseUid == null || "null".equals(houseUid) ? "房屋信息" : "房屋信息（" + houseUid + "）");
        contentView.setText(text);
    }
}
