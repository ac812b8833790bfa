/*
 * Message-centre item with title, description, link and a type code that defaults to 0.
 */
package com.ys.user.entity;

import core.po.IdEntity;

//消息中心的消息通用类
public class UserMessageJson  extends IdEntity{
     public String linkUrl;

     public String title;

    public String description;

    public Integer type=0;

}
