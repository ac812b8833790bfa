// Stand-in for EaseUI's com.hyphenate.easeui.widget.chatrow.EaseChatRow: one message row,
// built in code: time, avatar (the sender's initial), sender name in groups, the bubble, and
// the send state. Subclasses put their content into bubbleLayout.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList.MessageListItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds every part of the row in code, and runs the subclass's onInflateView lazily at the first
 * setUpView, unlike EaseUI's row, which inflates an XML layout and calls onInflateView from its
 * constructor.
 */
public abstract class EaseChatRow extends LinearLayout {

    /** A time line is shown above a message sent this long after the previous one. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected final TextView timeStampView;
    protected final TextView userAvatarView;
    protected final TextView usernickView;
    protected final LinearLayout bubbleLayout;
    protected final TextView statusView;
    protected MessageListItemClickListener itemClickListener;
    private boolean inflated;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        setOrientation(VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad / 2, pad, pad / 2);

        timeStampView = new TextView(context);
        timeStampView.setGravity(Gravity.CENTER);
        timeStampView.setTextSize(12);
        timeStampView.setTextColor(Color.GRAY);
        addView(timeStampView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        userAvatarView = new TextView(context);
        userAvatarView.setGravity(Gravity.CENTER);
        userAvatarView.setTextColor(Color.WHITE);
        userAvatarView.setBackgroundColor(Color.rgb(0x5B, 0x9B, 0xD5));
        usernickView = new TextView(context);
        usernickView.setTextSize(12);
        usernickView.setTextColor(Color.GRAY);
        bubbleLayout = new LinearLayout(context);
        bubbleLayout.setOrientation(VERTICAL);
        bubbleLayout.setPadding(pad, pad, pad, pad);
        statusView = new TextView(context);
        statusView.setTextSize(12);
        statusView.setTextColor(Color.GRAY);

        boolean send = message.direct() == EMMessage.Direct.SEND;
        bubbleLayout.setBackgroundColor(send ? Color.rgb(0xA0, 0xE7, 0x59) : Color.rgb(0xEE, 0xEE, 0xEE));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(send ? Gravity.END : Gravity.START);
        column.setPadding(pad, 0, pad, 0);
        column.addView(usernickView);
        column.addView(bubbleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        column.addView(statusView);
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(HORIZONTAL);
        line.setGravity(send ? Gravity.END : Gravity.START);
        LayoutParams avatarParams = new LayoutParams(dp(40), dp(40));
        LayoutParams columnParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        if (send) {
            line.addView(column, columnParams);
            line.addView(userAvatarView, avatarParams);
        } else {
            line.addView(userAvatarView, avatarParams);
            line.addView(column, columnParams);
        }
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(EaseChatRow.this.message)) {
                    onBubbleClick();
                }
            }
        });
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(EaseChatRow.this.message);
                }
                return true;
            }
        });
        userAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAvatarClick(EaseChatRow.this.message.getFrom());
                }
            }
        });
        userAvatarView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAvatarLongClick(EaseChatRow.this.message.getFrom());
                }
                return true;
            }
        });
    }

    /**
     * Binds the row to a message (the list calls it for every row it shows, also when it reuses
     * the row for another message of the same row type).
     */
    public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        if (!inflated) {
            onInflateView();
            inflated = true;
        }
        String from = message.getFrom() == null ? "" : message.getFrom();
        // The avatar is only the sender's initial on a coloured square in this stub, where
        // EaseUI's row loads an avatar image for the user.
        userAvatarView.setText(from.isEmpty() ? "?" : from.substring(0, 1).toUpperCase(Locale.ROOT));
        // The raw sender id is shown as the nickname here, with none of the display-name lookup
        // that EaseUI's row does.
        usernickView.setText(from);
        usernickView.setVisibility(message.direct() == EMMessage.Direct.RECEIVE
                && message.getChatType() != EMMessage.ChatType.Chat ? VISIBLE : GONE);

        Object previous = position > 0 && position - 1 < adapter.getCount() ? adapter.getItem(position - 1) : null;
        boolean showTime = !(previous instanceof EMMessage)
                || message.getMsgTime() - ((EMMessage) previous).getMsgTime() > TIME_GAP;
        timeStampView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
        timeStampView.setVisibility(showTime ? VISIBLE : GONE);

        String status = "";
        if (message.direct() == EMMessage.Direct.SEND) {
            if (message.status() == EMMessage.Status.FAIL) {
                // A failed send only shows this text in the stub; EaseUI's row shows a resend icon
                // instead, and its click reaches the listener.
                status = "发送失败";
            } else if (message.status() != EMMessage.Status.SUCCESS) {
                status = "发送中";
            } else if (message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                status = "已读";
            }
        }
        statusView.setText(status);
        statusView.setVisibility(status.isEmpty() ? GONE : VISIBLE);

        onSetUpView();
    }

    /** Adds this row's content views to bubbleLayout; called once, at the first setUpView. */
    protected abstract void onInflateView();

    /** Fills the content views from `message`; called at every setUpView. */
    protected abstract void onSetUpView();

    /** The bubble was clicked and the chat screen's helper did not handle it. */
    protected void onBubbleClick() {
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
