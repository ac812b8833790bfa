/*
 * Push message payload with title, text, link and target fields; pushType starts at 0 rather than
 * null.
 */
package com.ys.entity;

public class PushMessageJson
{
	/**
	 * 标题
	 */
	public String title;

	/**
	 * 描述
	 */
	public String description;

	/**
	 * 跳转地址
	 */
	public String linkUrl;

	/**
	 * 消息类型名称
	 */
	public String messageTypeName;

	/**
	 * 对应消息类（根据此值跳转对应的界面）
	 */
	public String modelName;


	/**
	 * 跳转类型
	 */
	public Integer pushType = 0;

	/**
	 * 消息对应id
	 */
	public String messageType_id;
}
