/*
 * Holds a user id, name and avatar together with a title and an int review status.
 */
package com.elretec.talk.entity;

public class ExportApplyUserFriendEntity {
	public String avatar;
	public String id;
	public int reviewStatus;
	public String title;
	public String userId;
	public String userName;
}
