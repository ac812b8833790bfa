package com.elretec.talk.entity;

/**
 * 用户详情(getUserDetail 返回), 好友资料页与我的二维码页使用
 */
public class ExportUserFrient {
	public String id;
	/**
	 * 环信用户id
	 */
	public String imUserid;
	public String nickName;// 昵称
	public String photoUrl;// 头像
	public String profile;// 个人简介
	public String mobile;// 手机
	public String telphone;// 电话
	public String email;// 邮箱
	public boolean friend;// 是否已是好友
	public String qrcodeUrl;// 二维码图片地址
}
