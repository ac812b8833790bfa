/*
 * Describes one participant of an activity, with a sign-in flag that starts false and an IM user
 * id.
 */
package com.ys.activity.entity;

import core.po.IdEntity;

public class EXPActivityUser extends IdEntity {
    public String nickName;
    public String avatar;
    public String mobile;
    //是否签到
    public Boolean activity_sign = false;
    public String userType;
    // IM 用户ID
    public String imUserid;
}
