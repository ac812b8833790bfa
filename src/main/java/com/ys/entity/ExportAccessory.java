/*
 * Describes a stored file: its names, path, extension, size, thumbnails, pixel size, info and file
 * server. The numeric fields are boxed, so each may be null when absent.
 */
package com.ys.entity;

import core.po.IdEntity;

public class ExportAccessory extends IdEntity {

	/**
	 * 文件名称
	 */
	public String name;

	/**
	 * 原始的文件名称
	 */
	public String originalFilename;

	/**
	 * 路径
	 */
	public String path;

	public String ext;

	public Float size;

	public String highthumbnail;

	public String thumbnail;

	public Integer width;

	public Integer height;

	public String info;

	public String fileServer;
}
