/*
 * Holds a user record; checked is the selection state that UserListAdapter toggles and reads.
 */
package com.elretec.talk.entity;

public class ExportUserBase {
	public String avatar;
	public String nickName;
	public String sortLetters;
	public String id;
	public String imUserid;
	public String initialLetter;	//拼音首字母
	public Boolean team_member;//是否是团队成员

	public boolean checked  = false; // 是否选中

}
