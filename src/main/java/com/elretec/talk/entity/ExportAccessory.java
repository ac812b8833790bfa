package com.elretec.talk.entity;

import core.po.IdEntity;

/**
 * Attachment record. size, width and height are boxed types, so they may be null rather than 0.
 */
public class ExportAccessory extends IdEntity {
	/**
	 * 附件名称
	 */
	public String name;
	/**
	 * 所属文件服务器
	 */
	public String fileServer;
	/**
	 * 原始文件名
	 */
	public String originalFilename;
	/**
	 * 相对路径
	 */
	public String path;
	/**
	 * 扩展名
	 */
	public String ext;
	/**
	 * 文件大小
	 */
	public Float size;
	/**
	 * 缩略图
	 */
	public String thumbnail;
	/**
	 * 高清小图
	 */
	public String highthumbnail;

	/**
	 * 宽度
	 */
	public Integer width;
	/**
	 * 高度
	 */
	public Integer height;
	/**
	 * 备注
	 */
	public String info;

}
