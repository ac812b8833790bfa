/*
 * Shows a single text-input dialog with confirm and cancel buttons and hands the entered text to
 * an OnSelectSuccess callback. The constructors only store settings. onCreate then sizes the
 * window and calls initView, which reads those settings, so they must be in place before the
 * dialog is first shown. When acceptedChars is not blank, typing is limited to those characters
 * and the keyboard type is picked from them. Confirming with empty input shows a toast and keeps
 * the dialog open; otherwise the listener gets the text and the dialog closes.
 */
package com.elretec.talk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elretec.talkandroid.R;

import core.util.CommonUtil;

import java.util.regex.Pattern;

public class SelectInputDialog extends Dialog {
	/**
	 * 确认和取消按钮
	 */
	Button positiveButton;
	Button negativeButton;
	private EditText message;
	private String hint;
	/**
	 * 窗口属性
	 */
	WindowManager.LayoutParams p;
	/**
	 * 上下文
	 */
	Context context;
	/**
	 * An empty value means no character filter; initView calls trim() on it, so it must not be
	 * null.
	 */
	private String acceptedChars = "";
	/**
	 * Button labels; the first constructor keeps these defaults and only the second replaces them.
	 */
	private String positive = "确定";
	private String negative = "取消";
	/**
	 * Only the first constructor sets this; with the second the field starts blank. initView calls
	 * length() on it, so it must not be null.
	 */
	private String defaultString = "";

	public interface OnSelectSuccess {
		public void succress(String newText);
	}

	private OnSelectSuccess listener;

	/**
	 * Uses the mydialog2 style, prefilled text and the default button labels.
	 */
	public SelectInputDialog(Context context, String acceptedChars,
			String hint, String defaultString,
			OnSelectSuccess listener) {
		super(context, R.style.mydialog2);
		this.context = context;
		this.acceptedChars = acceptedChars;
		this.listener = listener;
		this.hint = hint;
		this.defaultString = defaultString;
	}

	/**
	 * Uses the mydialog style and custom button labels, with no prefilled text.
	 */
	public SelectInputDialog(Context context, String acceptedChars,
			String hint, String positive, String negative, OnSelectSuccess listener) {
		super(context, R.style.mydialog);
		this.context = context;
		this.positive = positive;
		this.negative = negative;
		this.acceptedChars = acceptedChars;
		this.listener = listener;
		this.hint = hint;
	}

	/**
	 * 创建方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.selectinput_dialog_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		p = getWindow().getAttributes();
		// The width is 95% of the screen; for example, a 1080-pixel-wide screen gives a 1026-pixel
		// dialog.
		p.width = (int) ((width) * .95);
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		positiveButton = (Button) findViewById(R.id.positiveButton);
		negativeButton = (Button) findViewById(R.id.negativeButton);
		message = (EditText) findViewById(R.id.message);
		message.setHint(hint);
		message.setText(defaultString);
		// Places the cursor after the prefilled text.
		message.setSelection(defaultString.length());

		positiveButton.setText(positive);
		negativeButton.setText(negative);
		// A whitespace-only value counts as empty, so no filter is installed.
		if (acceptedChars.trim().length() > 0) {
			message.setKeyListener(new NumberKeyListener() {
				@Override
				protected char[] getAcceptedChars() {
					return acceptedChars.toCharArray();
				}

				@Override
				public int getInputType() {
					// The keyboard type depends on the allowed characters: for example,
					// "0123456789." matches the pattern and gives the numeric class, while "abc1"
					// gives the text class.
					boolean result = Pattern.matches("[0-9.]+",
							acceptedChars);
					if (result) {
						return InputType.TYPE_CLASS_NUMBER;
					}
					return InputType.TYPE_CLASS_TEXT;
				}
			});
		}
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When the helper reports the field empty, only a toast is shown and the dialog
				// stays open.
				if (CommonUtil.isNullOrEmpty(message)) {
					CommonUtil.showToast(context, "输入文字不能为空");
				} else {
					// The dialog is dismissed after the callback, and it is dismissed even when
					// there is no listener.
					if (listener != null)
						listener.succress(message.getText().toString());
					dismiss();
				}

			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel closes the dialog without calling the listener.
				dismiss();
			}
		});
	}
}
