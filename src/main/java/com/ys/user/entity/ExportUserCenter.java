/*
 * Profile data for the user centre; UserMeFragment fills it with fastjson from the user-centre
 * response and shows it in its header.
 */
package com.ys.user.entity;

import core.po.IdEntity;

public class ExportUserCenter extends IdEntity {
    public String trueName;     //姓名
    public String photoUrl;
    public Long area_id;    //区域ID
    public String areaName;      //区域名称
    public String addressDetail;         //详细地址
    public String profile;         //个人简介
    /**
     * A primitive int, so a missing value stays 0 rather than null.
     */
    public int integral;         //积分
    public String team_name;
    public Boolean signup;
    public String avatar_id;
    public String imPassword;
    public String imUserid;
    public String identity;
    public String mobile;

    public String idCardNo; // 身份证号
    public String service_phone; // 客服电话
    public String service_url; // 客服地址


}
