/*
 * One comment on a material with author, text, time description, support count and nested child
 * comments, which use this same type.
 */
package com.ys.material.entity;

import core.po.IdEntity;

import java.util.ArrayList;
import java.util.List;

public class EXPMaterialCommentList extends IdEntity {

	public String user_id;
	
	public String user_photo;
	
	public String to_nick_name;
	
	/* 评论内容 */
	public String content;
	
	/* 时间描述 */
	public String pubTimeDesc;
	
	/* 子评论数量 */
	public int child_count=0;
	
	/* 昵称 */
	public String nick_name;
	
	/* 赞的数量 */
	public int comment_support=0;
	
	/* 子评论内容 */
	public List<EXPMaterialCommentList> childComments = new ArrayList<EXPMaterialCommentList>();
	
	/* 是否自己 */
	public Boolean selfed;
	
}
