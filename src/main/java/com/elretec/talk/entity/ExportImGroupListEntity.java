/*
 * Summarises a group for list display; its Boolean flags may be null, while the int member count
 * defaults to 0.
 */
package com.elretec.talk.entity;

public class ExportImGroupListEntity {
	public String description;
	public Boolean groupManager;
	public Boolean groupOwner;
	public String hx_group_id;
	public String id;
	public String logoUrl;
	public int members;
	public String name;
	public String notice;
	public Boolean official;
}
