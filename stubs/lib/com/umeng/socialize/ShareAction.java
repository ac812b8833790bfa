// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize): the share platforms are outside services that
// can't be had, so a share is checked (a platform and non-empty content) and its outcome reported to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private SHARE_MEDIA platform;
    private Object media;
    private boolean mediaEmpty = true;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** The platforms open() offers. */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list.clone();
        return this;
    }

    /** The platform share() sends to. */
    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        mediaEmpty = web == null || web.isEmpty();
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        mediaEmpty = image == null || image.isEmpty();
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /** Shows a chooser of the display list; picking a platform shares to it, dismissing it shares nothing. */
    public void open() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SHARE_MEDIA[] list = displayList;
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = label(list[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setPlatform(list[which]).share();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Shares to the set platform: the listener gets onStart, then onResult, each posted to the main
     * thread; with no platform or empty content it gets onError instead of onResult.
     */
    public void share() {
        final SHARE_MEDIA p = platform;
        final UMShareListener l = callback;
        final Throwable problem = p == null ? new IllegalStateException("未选择分享平台")
                : mediaEmpty ? new IllegalStateException("分享内容为空") : null;
        Log.i(TAG, "share to " + p + ": " + media + (problem != null ? " failed: " + problem.getMessage() : ""));
        if (l == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (p != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onStart(p);
                }
            });
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (problem == null) {
                    l.onResult(p);
                } else {
                    l.onError(p, problem);
                }
            }
        });
    }

    private static String label(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            default:
                return media.name();
        }
    }
}
