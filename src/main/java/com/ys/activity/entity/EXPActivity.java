/*
 * Public fields describing one activity: its class and team, title, photo, time strings, status
 * text, counts, share texts and per-user flags such as attentioned, supported and isActivityUser.
 * The boxed Boolean fields start as null, except isTop, which starts as false, so readers must
 * allow for null. NewsActivityListAdapter treats a null attentioned as false.
 */
package com.ys.activity.entity;

import core.po.IdEntity;

public class EXPActivity extends IdEntity {

    public String class_id;
    public String className;
    //社团名字
    public String teamName;
    //社团id
    public String team_id;
    //是否可以添加修改活动
    public Boolean can_apply;
    //是否能申请活动
    public Boolean is_apply;
    public Integer limit_member = 0;
    //是否关注
    public Boolean attentioned;
    public String title;
    public String mainPhoto;
    public String activityTime;
    public String deadline;
    public String content;
    public String status;
    //是否审核
    public String review_status;
    //关注数量
    public Integer attention;
    //点赞数量
    public Integer support = 0;
    public Integer hits = 0;
    //创建人
    public String createUserName;
    public String createUserAvatar;
    public String createUser_id;
    //是否点赞
    public Boolean supported;
    //导游活动备注
    public String notes;
    public String shareUrl;
    public String share_title;
    public String share_content;
    //是否参与活动
    public Boolean isActivityUser;
    //导游活动类型
    public String activity_type;
    public int joinMember = 0;
    // 置顶
    public Boolean isTop = false;
}
