/*
 * Bottom-anchored dialog for writing a comment: the text box drives a live trimmed-length counter
 * and recolours the send button once the minimum is reached. Send re-checks the trimmed length and
 * shows a toast if it is too short; otherwise it passes the text to the listener and dismisses.
 * Cancel only dismisses. show() also toggles the soft keyboard 300 ms later from a Timer thread.
 */
package com.ys.learnnews.dialog;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class WriteCommentDialog extends BaseDialog {

    @ViewInject(R.id.cancle_btn)
    Button cancle_btn;
    @ViewInject(R.id.send_btn)
    Button send_btn;

    @ViewInject(R.id.size_tv)
    TextView size_tv;

    private OnSelectSuccess listener;

    @ViewInject(com.zxg.common.R.id.message)
    EditText message;

    /**
     * Minimum trimmed character count needed to send; it is 10 unless the four-argument
     * constructor sets it. A value of 0 or below lets empty text through.
     */
    private int minLength = 10;

    /**
     * Callback that receives the typed text after it passes the length check; it is not called on
     * cancel or back.
     */
    public interface OnSelectSuccess {
        void succress(String content);
    }

    private String hint;

    public WriteCommentDialog(Context context, String hint, OnSelectSuccess listener) {
        super(context, 0.95, 0.8);
        this.listener = listener;
        this.hint = hint;
    }

    public WriteCommentDialog(Context context, String hint, OnSelectSuccess listener, int minLength) {
        super(context, 0.95, 0.8);
        this.listener = listener;
        this.hint = hint;
        this.minLength = minLength;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs right after super.onCreate and dereferences the injected views, so they
        // must be filled by then. It also sets a default hint, which the custom hint below
        // replaces when that hint is non-null.
        initView();

        //显示在屏幕底部
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM | Gravity.CENTER;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);

        if (hint != null) {
            message.setHint(hint);
        }

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event (repeat count 0) cancels. Returning false leaves the
                // event unconsumed, so default handling still sees it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancel();
                }
                return false;
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.writecomment_dialog_layout;
    }

    private void initView() {
        message.setHint("说点什么吧");

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Length is measured after trim, so with minLength 10 the text "  abc  " counts as
                // 3 and is refused. The text handed to the listener is the untrimmed original.
                if (message.getText().toString().trim().length() < minLength) {
                    showToastMsg("字数不能少于" + minLength + "个字符");
                    return;
                }
                if (listener != null) {
                    listener.succress(message.getText().toString());
                }
                dismiss();
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, matching the send check. The background
                // only signals readiness; the button stays clickable either way.
                size_tv.setText(s.toString().trim().length() + "");
                if (s.toString().trim().length() >= minLength) {
                    send_btn.setBackgroundResource(R.drawable.btn_red_selector);
                } else {
                    send_btn.setBackgroundResource(com.hx.huanxin.R.color.darkgray);
                }
            }
        };
        message.addTextChangedListener(watcher);
    }

    @Override
    public void show() {
        super.show();
        // The toggle runs 300 ms after show on the Timer's own thread. toggleSoftInput flips the
        // keyboard state, so it opens the keyboard only if it is currently hidden.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }
}
