/*
 * Shared fixed texts for an exit prompt and its cancel and confirm buttons.
 */
package com.ys.util;

public class Tips {
	public static String prompt_exit = "确定退出应用吗？";
	public static CharSequence cancel = "取消";
	public static CharSequence ok = "确定";

}
