/*
 * String keys layered on the EaseUI constants: codes for an account logged in elsewhere, removed
 * or banned, a robot message attribute name, action strings for group and contact changes, and
 * list item ids for groups, chat rooms, robots and new friends.
 */
package com.hx.huanxin;

import com.hyphenate.easeui.EaseConstant;

/**
 * 常量
 */
public class Constant extends EaseConstant{

    //帐号在别处登录
    public static final String ACCOUNT_CONFLICT = "conflict";
    //帐号被移除
    public static final String ACCOUNT_REMOVED = "account_removed";
    //帐号被禁
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";

    //机器人
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

}
