/*
 * Hosts the chat screen. toActivity packs the chat id and type into the intent, setView passes
 * those extras to a ChatFragment, and back presses are forwarded to that fragment. A new intent
 * for the same id keeps the current screen; a different id finishes it and starts a fresh one.
 */
package com.hx.huanxin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elretec.base.CBaseActivity;
import com.hx.huanxin.R;
import com.hyphenate.easeui.EaseConstant;

/**
 * 聊天界面，承载 ChatFragment
 */
public class ChatActivity extends CBaseActivity {

    private ChatFragment chatFragment;
    /** 聊天对象：对方的环信id，或群组的环信id */
    private String toChatUsername;

    /**
     * 打开聊天
     *
     * @param id       单聊为对方的环信id，群聊为群组的环信id
     * @param chatType 1 单聊，2 群聊
     */
    public static void toActivity(Context context, String id, int chatType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EaseConstant.EXTRA_USER_ID, id);
        intent.putExtra(EaseConstant.EXTRA_CHAT_TYPE, chatType);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // activity, and throws without it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.em_activity_chat;
    }

    @Override
    protected void setView() {
        Bundle extras = getIntent().getExtras();
        toChatUsername = extras == null ? null : extras.getString(EaseConstant.EXTRA_USER_ID);
        // After recreation the fragment manager already holds the old fragment. Reusing it avoids
        // stacking a second ChatFragment in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatFragment) {
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        } else {
            chatFragment = new ChatFragment();
            // 把 EXTRA_USER_ID、EXTRA_CHAT_TYPE 原样交给聊天页
            chatFragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 同一个聊天对象保持当前界面，换了对象则重新打开
        String username = intent.getStringExtra(EaseConstant.EXTRA_USER_ID);
        // TextUtils.equals treats two nulls as equal, so an intent without an id matches a screen
        // opened without one.
        if (TextUtils.equals(toChatUsername, username)) {
            super.onNewIntent(intent);
        } else {
            // Finishing first and then starting with the new intent gives a fresh ChatFragment
            // built from the new extras.
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment alone decides whether the screen closes. setView
        // always assigns chatFragment before this can run.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername() {
        return toChatUsername;
    }
}
