/*
 * Pairs an int unread value with a hint string for each of several message categories.
 */
package com.elretec.talk.entity;

public class UserMessageIndexJson {
	public int generalUnread;
	public String generalHint;

	public int invitationGroupUnread;
	public String invitationGroupHint;

	public int appyFriendUnread;
	public String appyFriendHint;

	public int userAplyJnGrpCnt;

}
