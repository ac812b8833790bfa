/*
 * Shows a centered text input with a title, hint, preset text and minimum line count, and hands
 * the entered text to the listener on confirm. A non-blank acceptedChars limits typing to those
 * characters. Confirm refuses empty input and keeps the dialog open with a toast, while cancel
 * just closes it. Closing also hides the soft keyboard.
 */
package com.ys.user.dialog;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;
import core.util.CommonUtil;

import java.util.regex.Pattern;

public class SelectInputDialog extends BaseDialog {
    @ViewInject(value = R.id.value_edit)
    private EditText value_edit;
    @ViewInject(value = R.id.cancle_btn)
    TextView cancle_btn;
    @ViewInject(value = R.id.confirm_btn)
    TextView confirm_btn;
    @ViewInject(value = R.id.head_title)
    TextView head_title;
    private OnSelectSuccess listener;
    private String defaultString = "";
    private String acceptedChars;
    private String hint;
    private String title = "";
    private int minLines = 1;

    /**
     * 输入文字的弹出框
     **/
    public SelectInputDialog(Context context, String title, String acceptedChars, String hint, String defaultString, int minLines, OnSelectSuccess listener) {
        // Passes -1.0 for both size arguments of BaseDialog.
        super(context, -1.0, -1.0);
        this.acceptedChars = acceptedChars;
        this.listener = listener;
        this.hint = hint;
        this.defaultString = defaultString;
        this.title = title;
        this.minLines = minLines;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(p);
        initView();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.customer_dialog_layout;
    }

    private void initView() {
        value_edit.setHint(hint);
        value_edit.setText(defaultString);
        // The cursor goes after the preset text; defaultString must not be null, since length() is
        // called on it.
        value_edit.setSelection(defaultString.length());
        value_edit.setMinLines(minLines);
        head_title.setText(""+title);
        // acceptedChars must not be null; blank or empty text leaves the default key listener, so
        // any character can be typed.
        if (acceptedChars.trim().length() > 0) {
            value_edit.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    char[] numberChars = acceptedChars.toCharArray();
                    return numberChars;
                }

                @Override
                public int getInputType() {
                    // Digits and dots only ("0123456789.") bring up a numeric keyboard; any other
                    // character, as in "abc", gives a text keyboard.
                    boolean result = Pattern.matches("[0-9.]+", acceptedChars);
                    if (result) {
                        return InputType.TYPE_CLASS_NUMBER;
                    }
                    return InputType.TYPE_CLASS_TEXT;
                }
            });
        }
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and returns without closing or calling the listener.
                if (CommonUtil.isNullOrEmpty(value_edit)) {
                    CommonUtil.showToast(getContext(), "输入不能为空");
                    return;
                }
                if (listener != null) {
                    listener.succress(value_edit.getText().toString());
                }
                // The dialog closes after confirming even when no listener is set.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The soft keyboard is hidden before the window is dismissed.
        hideSoftInput();
        super.dismiss();
    }

    public interface OnSelectSuccess {
        void succress(String text);
    }
}
