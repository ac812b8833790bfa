/*
 * Holds an image address and a prototype address, alongside the inherited IdEntity fields.
 */
package com.ys.entity;

import core.po.IdEntity;

public class AccessoryJson extends IdEntity {

	/**
	 * 图片地址
	 */
	public String imageUrl;

	/**
	 * 原型地址
	 */
	public String protogeneUrl;
}
