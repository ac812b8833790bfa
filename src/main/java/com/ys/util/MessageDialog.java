/*
 * Builds and shows a confirm dialog whose two button labels come from Tips.
 */
package com.ys.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class MessageDialog {

    /**
     * 确定/取消对话框，点确定时回调 listener，点取消只关闭
     *
     * @param context
     * @param title
     * @param message
     * @param listener 确定按钮的回调，可为 null
     * @return 已显示的对话框
     */
    public static AlertDialog showAlert(Context context, String title, String message,
                                        DialogInterface.OnClickListener listener) {
        // The positive button runs the given listener; with null, the button just closes the
        // dialog as AlertDialog buttons do by default.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(Tips.ok, listener)
                .setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Shown before returning, so callers get a visible dialog they can dismiss themselves.
        dialog.show();
        return dialog;
    }
}
