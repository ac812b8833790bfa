/*
 * Holds one group member; manager is a boxed Boolean and may be null.
 */
package com.elretec.talk.entity;

public class ExportImGroupMember {
	/**
	 * 用户头像
	 */
	public String avatar;
	public String id;
	/**
	 * 环信用户id
	 */
	public String imUserid;

	/**
	 * 是否管理员
	 */
	public Boolean manager;

	/**
	 * 用户真实姓名
	 */
	public String trueName;
}
