/*
 * Summary of a sub-item with title, cover, hits and content; is_show starts true.
 */
package com.ys.material.entity;

import java.util.Date;

public class EXPMaterialSub {

	public String id;
	
	/* 创建时间 */
	public Date addTime;
	
	/* 素材标题 */
	public String title;
	
	public String cover;
	
	/* 点击数 */
	public int hits=0;
	
	/* 内容 */
	public String content;
	
	public boolean is_show=true;
}
