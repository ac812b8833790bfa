/*
 * Holds a user name and avatar together with a group name, a group logo and a review status.
 */
package com.elretec.talk.entity;

public class ExportInvitationImGroupEntity {
	public String avatar;
	public String userName;
	public String id;
	public String imGroupName;
	public String imGroupLogo;
	public int reviewStatus;
}
