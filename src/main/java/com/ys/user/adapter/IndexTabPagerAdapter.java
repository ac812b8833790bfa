package com.ys.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页底部 tab 的分页适配器: 页序即传入的 Fragment 顺序。
 * 首页的几个 tab 固定不变, 用 FragmentPagerAdapter 让切走的页保持实例。
 */
public class IndexTabPagerAdapter extends FragmentPagerAdapter {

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
        return fragments == null ? 0 : fragments.size();
    }
}
