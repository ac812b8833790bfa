/*
 * Holds a menu entry's resource id, title, hint and an int message value.
 */
package com.elretec.talk.entity;

public class UnreadMenuItem {

	public int resId;
	public String title;
	public int message;

	public String hint;

}
