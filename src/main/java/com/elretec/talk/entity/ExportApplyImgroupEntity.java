/*
 * Holds a user name and avatar together with a group name, a title and an int review status.
 */
package com.elretec.talk.entity;

public class ExportApplyImgroupEntity {
	public String avatar;
	public String id;
	public String imGroupName;
	public int reviewStatus;
	public String title;
	public String userName;
}
