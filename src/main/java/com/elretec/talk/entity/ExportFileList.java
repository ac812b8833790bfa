/*
 * Holds one file entry tied to a group, with upload details and URLs; uploadTime is a String while
 * addTime is a Date.
 */
package com.elretec.talk.entity;

import java.util.Date;

public class ExportFileList {

	public String id;
	public String uploadFileId;
	public String uploadTime; // 文件上传时间
	public String uploadFileName;// 文件原始名称
	public String fileOwerName;// 上传人名称
	public String groupId;
	public String groupName;
	public String ext; // 文件扩展名
	public String downLoadUrl;
	/**
	 * Boxed, so it can be null as well as true or false.
	 */
	public Boolean collected; // 是否已收藏(true:是)
	public String viewUrl;
	public Date addTime;
}
