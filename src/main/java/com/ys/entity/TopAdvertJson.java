/*
 * Banner or advert entry, loaded as a list through CommonService.intBannerData, with display text,
 * image, link, share fields and a menu type; hits starts at 1. opnenAppModel dispatches on the
 * menu type and then the module name, and only the "网页应用" branch acts, opening model_redirect in
 * WebUrlActivity.
 */
package com.ys.entity;

import android.content.Context;

import com.ys.user.activity.WebUrlActivity;

import core.po.IdEntity;

public class TopAdvertJson extends IdEntity {

    public String model_name;

    public String model_redirect;

    public int hits = 1;

    public String title;

    public String des;

    public String imageUrl;

    public String desColor;

    public String url;

    public String emAppMenuType;

    /**
     * 分享地址
     */
    public String shareUrl;

    public String share_content;

    public String share_title;

    /**
     * Both switches are on Strings. A null emAppMenuType throws NullPointerException, and so does
     * a null model_name under "原生应用" or "网页应用".
     */
    public static void opnenAppModel(Context contxt, String emAppMenuType, String model_name, String model_redirect) {
        switch (emAppMenuType) {
            case "轻应用":
                break;
            case "原生应用":
                switch (model_name) {
                    case "special_topic_detail": // 专题详情
                        break;

                }
                break;
            case "网页应用":
                switch (model_name) {
                    default: // 任意模块都以内置网页打开
                        // Every module name lands here, and model_redirect is passed as the only
                        // element of the address array.
                        WebUrlActivity.toActivity(contxt, "", new String[]{model_redirect}, "true", "false");
                        break;
                }
                break;

        }
    }
}
