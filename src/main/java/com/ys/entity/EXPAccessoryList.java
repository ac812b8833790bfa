package com.ys.entity;

import core.po.IdEntity;

/**
 * doc上传之后，后台返回的文档对象信息
 *
 */
public class EXPAccessoryList extends IdEntity {

	/**
	 * 上传后生成的名称（文件名称）
	 */
	public String originalFilename;

	/**
	 * 这个文档对应的链接地址
	 */
	public String url;

	/**
	 * 占位图片
	 */
	public String highthumbnail;
}
