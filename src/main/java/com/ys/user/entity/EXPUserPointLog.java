/*
 * One points record: user, nickname, amount, category, type and description, all kept as strings.
 */
package com.ys.user.entity;

import core.po.IdEntity;

/**积分记录
 */
public class EXPUserPointLog extends IdEntity {

    public String sescription; //说明
    public String user_id;//用户id
    public String pointCategory;
    public String userPointType;
    public String point;//积分
    public String nickName;//用户昵称
}
