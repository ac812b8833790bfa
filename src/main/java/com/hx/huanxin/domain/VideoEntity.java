/*
 * Plain holder for a video's duration, size, title, path and id.
 */
package com.hx.huanxin.domain;

public class VideoEntity {
	public int duration;
	public int size;
	public String title;
	public String filePath;
	public int ID; // 在MediaStore中的id
}
