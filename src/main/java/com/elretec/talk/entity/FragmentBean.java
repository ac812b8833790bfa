package com.elretec.talk.entity;

import android.support.v4.app.Fragment;

/**
 * 分页项: 标题 + 页面 Fragment, 供各 PagerAdapter 使用
 */
public class FragmentBean {

    private String title;// 页标题
    private Fragment fragment;// 页面
    private boolean show;// 是否显示

    public FragmentBean(String title, Fragment fragment, boolean show) {
        this.title = title;
        this.fragment = fragment;
        this.show = show;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
