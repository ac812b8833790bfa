/*
 * Base dialog that passes its width and height ratios straight to BaseDialog and adds postData,
 * the same HTTP shortcut found in the activity and fragment bases.
 */
package com.elretec.base;

import android.content.Context;
import android.os.Bundle;

import core.activity.BaseDialog;
import core.util.HttpUtil;
import core.util.PostResultListener;

import java.util.Map;

/**
 * dialog基类
 */
public abstract class CBaseDialog extends BaseDialog {
    public CBaseDialog(Context context, double widthPersent, double heightPersent) {
        super(context, widthPersent, heightPersent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 提交数据
     */
    protected <T> void postData(String url, Map<String, String> post, PostResultListener<T> listener) {
        // HttpUtil.post takes the map before the URL.
        HttpUtil.post(post, url, listener);
    }
}
