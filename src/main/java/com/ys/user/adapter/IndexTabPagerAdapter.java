/*
 * Supplies the home screen's pager with its fragments and the fade tab indicator with each tab's
 * title and icons. Titles, normal icons and selected icons come from three parallel arrays indexed
 * by page position.
 */
package com.ys.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import alfandroid.dzuo.net.R;

import core.view.FadeTabIndicator;

import java.util.ArrayList;

/**
 * 首页底部 tab 的分页适配器: 页序即传入的 Fragment 顺序。
 * 首页的几个 tab 固定不变, 用 FragmentPagerAdapter 让切走的页保持实例。
 */
public class IndexTabPagerAdapter extends FragmentPagerAdapter implements FadeTabIndicator.FadeTabContentProvider {

    /**
     * The three arrays must keep the same length and order as the fragment list; a position of 5
     * or more throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] TITLES = {"交流", "关注", "新闻", "志愿圈", "我的"};
    private static final int[] NORMAL_ICONS = {R.mipmap.index_tab_0_0, R.mipmap.index_tab_1_0, R.mipmap.index_tab_2_0, R.mipmap.index_tab_3_0, R.mipmap.index_tab_4_0};
    private static final int[] SELECTED_ICONS = {R.mipmap.index_tab_0_1, R.mipmap.index_tab_1_1, R.mipmap.index_tab_2_1, R.mipmap.index_tab_3_1, R.mipmap.index_tab_4_1};

    private ArrayList<Fragment> fragments;

    public IndexTabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getSelectedIconResId(int position) {
        return SELECTED_ICONS[position];
    }

    @Override
    public int getNormalIconResId(int position) {
        return NORMAL_ICONS[position];
    }

    @Override
    public String getText(int position) {
        return TITLES[position];
    }
}
