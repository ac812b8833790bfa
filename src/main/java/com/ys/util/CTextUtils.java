/*
 * Builds styled CharSequence objects for TextViews: each method wraps the string in a
 * SpannableString and adds underline, a foreground color resolved from a color resource, and bold.
 */
package com.ys.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class CTextUtils {

	/**
	 * Description:获取设置下划线，红色，加粗的文本
	 * 
	 * @param mContext
	 * @param string
	 * @param color For example, R.color.colorRed
	 * @return
	 */
	public static CharSequence getRedBoldUnderline(Context mContext,
			String string, int color) {
		SpannableString mBlueBoldUnderline = new SpannableString(
				string);
		mBlueBoldUnderline.setSpan(new UnderlineSpan(), 0, string.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The color span is EXCLUSIVE_INCLUSIVE while underline and bold are EXCLUSIVE_EXCLUSIVE,
		// which only differs if the text is later copied into editable text and typed at its end.
		mBlueBoldUnderline.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(color)), 0,
				string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mBlueBoldUnderline.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return mBlueBoldUnderline;
	}

	/**
	 * Description:获取设置下划线，红色，加粗的文本
	 * 
	 * @param mContext
	 * @param string
	 * @param color R.color.colorRed
	 * @param start2 下划线和颜色的起始位置
	 * @param end2 下划线和颜色的长度
	 * @return
	 */
	public static CharSequence getRedBoldUnderline(Context mContext,
			String string, int color, int start2,int end2) {
		SpannableString mBlueBoldUnderline = new SpannableString(
				string);
		// end2 is a length, so the span ends at start2 + end2: "Hello world" with start2 6 and
		// end2 5 covers 6 to 11, "world"; an end past the string length makes setSpan throw.
		mBlueBoldUnderline.setSpan(new UnderlineSpan(), start2, start2+ end2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mBlueBoldUnderline.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(color)),
				start2 , start2+end2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// Bold covers the whole string, not only the underlined and colored range.
		mBlueBoldUnderline.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return mBlueBoldUnderline;
	}

}
