/*
 * Shared helpers for the chat module: loginIm signs the stored chat account into the EMClient
 * singleton and switches accounts if another one is signed in, logoutIm signs it out, and
 * createBitmap renders a view into an ARGB_8888 bitmap, even one that was never laid out.
 */
package com.elretec.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.ys.tools.MessageNotifyTool;

import core.AppContext;

/**
 * 交流模块的公共方法
 */
public class TalkAppContext {

    private static final String TAG = "TalkAppContext";

    /**
     * 用登录时保存的环信账号（imUserid / imPassword）登录聊天服务；没有账号时不做什么
     */
    public static void loginIm() {
        String imUserid = MessageNotifyTool.getImUserid();
        String imPassword = MessageNotifyTool.getImPassword();
        if (TextUtils.isEmpty(imUserid) || TextUtils.isEmpty(imPassword)) {
            return;
        }
        EMClient client = EMClient.getInstance();
        // init is called on every call, with the application-wide context, before getCurrentUser
        // is read.
        client.init(AppContext.getInstance());
        String current = client.getCurrentUser();
        if (imUserid.equals(current)) {
            return;
        }
        if (current != null) {
            // 换了账号：先退出上一个
            client.logout(true);
        }
        // Login is asynchronous. The method returns at once, and success or failure reaches only
        // the log through this callback, so callers are never told of a failure.
        client.login(imUserid, imPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "聊天服务登录成功");
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "聊天服务登录失败: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 退出聊天服务
     */
    public static void logoutIm() {
        EMClient.getInstance().logout(true);
    }

    /**
     * 把界面绘制成图片
     */
    public static Bitmap createBitmap(View view) {
        // A view that was never laid out has zero size. Measuring with UNSPECIFIED and laying it
        // out at its measured size lets it be drawn at its natural size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Bitmap.createBitmap rejects a zero width or height, so each side is at least 1. A view
        // that still measures 0 by 0 yields a blank 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
