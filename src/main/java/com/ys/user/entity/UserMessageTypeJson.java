/*
 * Message-type entry for the message centre, with logo, name, value, sort sequence and unread
 * count.
 */
package com.ys.user.entity;

import core.po.IdEntity;

//消息类型
public class UserMessageTypeJson  extends IdEntity{
    public String logoUrl;

    public String name;

    public String description; //链接或者消息ID

    public int sequence=0;

    public int unReadMsg;

    public String value;
}
