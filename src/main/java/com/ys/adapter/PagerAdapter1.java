package com.ys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ys.entity.FragmentBean;

import java.util.List;

/**
 * 分页适配器: 每页取 FragmentBean 的 Fragment, 页标题取其 title(TabPageIndicator 读取)。
 * 传入的 List 直接持有, 不做拷贝。
 */
public class PagerAdapter1 extends FragmentStatePagerAdapter {

    private List<FragmentBean> datas;

    public PagerAdapter1(FragmentManager fm, List<FragmentBean> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        return datas.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).getTitle();
    }
}
