/*
 * Per-image state for an upload list: id, address, compress and hide-delete flags, and an upload
 * type, reached only through getters and setters.
 */
package com.ys.entity;

public class UpLoadImageBean {

    private String id;

    private String imageUrl;

    /**
     * isCompress starts true and hideDelete false. Both are boxed, so a setter can store null, and
     * unboxing that value would throw NullPointerException.
     */
    private Boolean isCompress = true;

    private Boolean hideDelete = false;

    private String uploadType;

    public UpLoadImageBean() {

    }

    /**
     * Leaves isCompress at its default of true and uploadType null; a null hideDelete argument
     * replaces the false default.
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
