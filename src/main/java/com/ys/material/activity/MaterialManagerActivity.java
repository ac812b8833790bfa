/*
 * Hosts two tabs of ManagerMaterialListFragment, created with the arguments 1 and -1 and titled
 * pending review and review failed, in a ViewPager tied to a TabPageIndicator; refreshData lets
 * other code reload both lists at once.
 */
package com.ys.material.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.xutils.view.annotation.ViewInject;
import com.ys.user.adapter.TalkFilePagerAdapter;
import com.elretec.base.CBaseActivity;
import com.ys.entity.FragmentBean;
import com.ys.material.fragment.ManagerMaterialListFragment;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材发布管理
 */

public class MaterialManagerActivity extends CBaseActivity {
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;

    List<FragmentBean> datas = new ArrayList<>();

    /**
     * Kept as fields so refreshData can reach both fragments; they stay null until setView runs.
     */
    ManagerMaterialListFragment fragment1;
    ManagerMaterialListFragment fragment2;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MaterialManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.material_manager_activity;
    }

    @Override
    protected void setView() {
        setHeadText("我的发布");
        fragment1 = ManagerMaterialListFragment.getInstance("1");
        datas.add(new FragmentBean("待审核", fragment1, true));
        fragment2 = ManagerMaterialListFragment.getInstance("-1");
        datas.add(new FragmentBean("审核失败", fragment2, true));
        mViewPager.setAdapter(new TalkFilePagerAdapter(getSupportFragmentManager(), datas));
        // A limit far above the two pages keeps both fragments alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(2000);
        // The indicator starts on the first tab, pending review.
        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
    }

    @Override
    public void initData() {
    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * The null checks make a call before setView do nothing instead of failing.
     */
    public void refreshData() {
        if(fragment1 != null)
            fragment1.initListData();
        if(fragment2 != null)
            fragment2.initListData();
    }
}
