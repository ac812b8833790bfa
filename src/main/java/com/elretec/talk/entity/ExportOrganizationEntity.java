/*
 * Holds a serializable organization record with a child count and a local checked flag.
 */
package com.elretec.talk.entity;

import java.io.Serializable;

public class ExportOrganizationEntity implements Serializable {
	public String id;
	public String name;
	public int childCount;
	public String code;
	public Integer sequence; //排序
	public String description;
	public String summary;
	public String picture;
	/**
	 * Starts at false rather than null.
	 */
	public Boolean delFlag = false;

	public boolean checked; // 是否选中

	public ExportOrganizationEntity() {

	}

	/**
	 * Sets only id, name and checked; every other field keeps its default.
	 */
	public ExportOrganizationEntity(String id, String name, boolean checked) {
		super();
		this.id = id;
		this.name = name;
		this.checked = checked;
	}

}
