/*
 * Extends EXPActivity with detail-page data: evaluation state and points, sign-in state,
 * questionnaire id, page urls and the sign-in address.
 */
package com.ys.activity.entity;

public class EXPActivityDetail extends EXPActivity {
    public String evaludate_tips;
    //积分
    public int evaludate_integral=0;
    public Boolean evaluated;
    //是否签到
    public Boolean is_sign;
    //问卷调查id
    public String qstnaire_id;
    public String detailUrl;
    public String evaluationInfoUrl;
    public String reviewInfoUrl;
    //项目简介
    public String details;
    //活动内容
    public String content;
    public EXPActivitySignAddressList signAddress;
    // 详情
    public String notes;
}
