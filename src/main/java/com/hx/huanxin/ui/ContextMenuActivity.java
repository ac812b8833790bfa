/*
 * Shows a long-press menu for the message passed in the message extra, reports the chosen action
 * as the result code, then closes. Copy appears only for text messages and delete appears for any
 * message. With no message both are hidden, and no result code is set here.
 */
package com.hx.huanxin.ui;

import android.view.View;

import com.elretec.base.CBaseActivity;
import com.hx.huanxin.R;
import com.hyphenate.chat.EMMessage;

/**
 * 长按消息的菜单：复制（仅文字消息）、删除
 */
public class ContextMenuActivity extends CBaseActivity {

    /** 复制消息 */
    public static final int RESULT_CODE_COPY = 1;
    /** 删除消息 */
    public static final int RESULT_CODE_DELETE = 2;

    @Override
    protected int getContentView() {
        return R.layout.em_context_menu;
    }

    @Override
    protected void setView() {
        EMMessage message = getIntent().getParcelableExtra("message");
        // 聊天室消息：环信示例据此隐藏"转发"，本菜单没有转发，两项照常显示
        boolean isChatroom = getIntent().getBooleanExtra("ischatroom", false);

        View copy = findViewById(R.id.text_copy);
        View delete = findViewById(R.id.text_delete);
        // 只有文字消息可以复制
        copy.setVisibility(message != null && message.getType() == EMMessage.Type.TXT ? View.VISIBLE : View.GONE);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller reads the choice from the result code only; the message itself is not
                // sent back.
                setResult(RESULT_CODE_COPY);
                finish();
            }
        });
        // Delete is offered for every message type.
        delete.setVisibility(message != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CODE_DELETE);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
