/*
 * Static helpers that show progress dialogs from any Context and close them all together. Each
 * dialog shown is appended to one static list shared by every caller. A single closeProgressDialog
 * therefore ends every dialog opened since the last close.
 */
package core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import core.windget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseTools {

    /**
     * This list is static and shared by every caller. closeProgressDialog dismisses every dialog
     * added so far and then empties the list.
     */
    protected static List<MyProgressDialog> progressDialogs = new ArrayList<>();

    protected static void showProgressDialog(Context context, String title, boolean isAlllowCancel) {

        MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.show();
        progressDialog.setMessage(title);
        progressDialog.setCanceledOnTouchOutside(false);

        // false makes the dialog non-cancelable and consumes the back key. true keeps the default
        // cancel behaviour, though touching outside never cancels.
        if (!isAlllowCancel) {
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        progressDialogs.add(progressDialog);
    }

    public static void closeProgressDialog() {
        for (MyProgressDialog progressDialog :progressDialogs){
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        progressDialogs.clear();
    }






}
