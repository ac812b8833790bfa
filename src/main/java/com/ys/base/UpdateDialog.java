/*
 * Dialog announcing a new version: it shows the version name and release text and reports the
 * user's choice to a listener. Each button dismisses the dialog before calling back.
 */
package com.ys.base;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elretec.base.CBaseDialog;

/**
 * 新版本提示: 显示版本与更新说明, 立即更新或取消
 */
public class UpdateDialog extends CBaseDialog {
    private final String versionName;
    private final String msg;
    /**
     * Both button handlers call it without a null check, so it must be supplied.
     */
    private final OnClickListener listener;

    public interface OnClickListener {
        void onUpdate();

        void onCancle();
    }

    public UpdateDialog(Context context, String versionName, String msg, OnClickListener listener) {
        super(context, 0.8, -2);
        this.versionName = versionName;
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.update_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.update_version)).setText("发现新版本 " + versionName);
        ((TextView) findViewById(R.id.update_msg)).setText(msg);
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before onUpdate runs, so the listener never sees it still
                // showing; the cancel button keeps the same order.
                dismiss();
                listener.onUpdate();
            }
        });
        findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancle();
            }
        });
    }
}
