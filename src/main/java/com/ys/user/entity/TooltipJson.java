/*
 * Promotional tip or advert entry: image id and URL, title, active time range, link and redirect
 * target, plus sharing text.
 */
package com.ys.user.entity;

import core.po.IdEntity;

public class TooltipJson extends IdEntity {
    public Long tip_photo;	//广告图片
    public String photo_url;
    public String title;
    public String begin_time;	// 开始时间
    public String end_time;
    public String link_url;
    public String model_redirect;
    public String model_name;
    public String appmodel_id;

    public String share_title;
    public String share_content;
    public String shareUrl;
    public String emAppMenuType;

}
