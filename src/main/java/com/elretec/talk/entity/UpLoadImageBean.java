/*
 * Describes an image for upload, with its fields reached only through getters and setters;
 * isCompress starts true and hideDelete starts false.
 */
package com.elretec.talk.entity;

public class UpLoadImageBean {

	private String id;
	private String imageUrl;
	private String uploadType;
	private Boolean isCompress = true; //是否压缩
	private Boolean hideDelete = false;//是否隐藏删除
	
	
	public UpLoadImageBean() {
	}

	/**
	 * Leaves uploadType null; passing null for hideDelete replaces the false default with null,
	 * which getHideDelete then returns.
	 */
	public UpLoadImageBean(String id, String imageUrl, Boolean hideDelete) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.hideDelete = hideDelete;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public Boolean getIsCompress() {
		return isCompress;
	}

	public void setIsCompress(Boolean isCompress) {
		this.isCompress = isCompress;
	}

	public Boolean getHideDelete() {
		return hideDelete;
	}

	public void setHideDelete(Boolean hideDelete) {
		this.hideDelete = hideDelete;
	}

}
