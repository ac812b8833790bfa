/*
 * Fields of an activity being created or edited: class, team, member limit, title, deadline and
 * time strings, content, notes, sign-in address and attached photos.
 */
package com.ys.activity.entity;

import com.ys.entity.EXPAccessoryList;

import core.po.IdEntity;

import java.util.ArrayList;
import java.util.List;

public class EXPEditActivity extends IdEntity {

    //活动分类
    public String className;
    public String team_id;
    public String class_id;
    public Integer limit_member = 0;
    //活动标题
    public String title;
    //报名截止时间
    public String deadline;
    //活动时间
    public String activityTime;
    //活动内容
    public String content;
    // 详情
    public String notes;
   //社团名字
    public String teamName;
    /**
     * photos starts as an empty list, so items can be added to it without a null check.
     */
    public List<EXPAccessoryList> photos = new ArrayList<>();
    public EXPActivitySignAddressList signAddress;


}
