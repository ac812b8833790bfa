package com.ys.material.vo;

/**
 * Holds the attachment and video IDs for a new material.
 */
public class WriteMaterialVo {
    public String accessory_id;//	string	附件ID
    public String video_id;//	string	视频ID
}
