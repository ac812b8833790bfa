/*
 * Data holder for one grid menu cell: title, icon resource, login and enabled flags, and badge
 * count.
 */
package com.ys.entity;

/**
 * 宫格菜单项: 标题、图标、是否需要登录、是否可用、消息数
 * 由 MenuTools 构造, 点击时按 title 分发。
 */
public class GridMenu {

    public String title;// 标题
    private int resId;// 图标资源 id
    public Boolean needLogin = false;// 是否需要登录
    private Boolean enable = true;// 是否可用, 不可用时图标置灰
    /**
     * GridMenuAdapter shows a badge only when this is above 0 and hides it otherwise.
     */
    private int messageCount = 0;// 角标消息数

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setNeedLogin(Boolean needLogin) {
        this.needLogin = needLogin;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public int getMessageCount() {
        return messageCount;
    }
}
