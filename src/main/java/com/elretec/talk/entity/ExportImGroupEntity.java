package com.elretec.talk.entity;

import java.io.Serializable;

/**
 * Im群组信息记录类
 *
 */
public class ExportImGroupEntity implements Serializable{

	public String id;	//Im群组Id
	public String ownerImId;	//群组主用户ID
	public String ownerUserName;	//群主昵称
	public String name;	//Im群组名称
	public String organization;	//所属机构
	public String jobType;	//职位类别
	public String specialty;	//专长
	public String description;	//群组描述
	public Integer maxusers;	//最大人数
	public Boolean approval;	//加群是否需要群主或群管理员同意
	public String hx_group_id; // 环信id
	public String emImGroupClass;
	public String logoUrl;
	public String logoId;

	public Integer affiliations_count; // 成员数量
	public Boolean groupManager; // 是否是管理员
	public Boolean groupMember; // 是否是成员
	/**
	 * Defaults to 0, while the other boxed fields start as null.
	 */
	public Integer topLevel=0;
	public String qrcodeUrl; // 群二维码
	public String notice; // 群公告

	public Boolean official; // 是否为官方群

	/**
	 * A plain int that defaults to 0, unlike affiliations_count, which is boxed and may be null.
	 */
	public int members;
}
