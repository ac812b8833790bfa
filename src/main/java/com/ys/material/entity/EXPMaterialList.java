/*
 * Summary of one material as shown in lists: title, cover, counts, type and the posting user's
 * name, avatar, tag and delete permission.
 */
package com.ys.material.entity;

import java.util.Date;

public class EXPMaterialList {

	public String id;
	
	/* 创建时间 */
	public Date addTime;
	
	/* 素材标题 */
	public String title;
	
	public String cover;
	
	/* 点击数 */
	public int hits=0;
	
	public String acc_type;
	
	/* 支持数 */
	public int suport;
	
	/* 用户编号 */
	public String user_id;
	
	/* 用户昵称 */
	public String user_name;
	
	/* 用户头像 */
	public String avatar;
	
	public Boolean can_del;
	
	public String user_material_tag;
	
	public String user_material_tag_icon;
}
