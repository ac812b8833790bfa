/*
 * Builds a tabbed pager once the category list arrives: a recommended page and a hot page, then
 * one list page per category. initData clears the page list and requests the categories through
 * EXPMaterialCategory.loadFromServer. The completion callback builds the pages, attaches the
 * adapter and binds the indicator. Both views are injected through xUtils annotations.
 */
package com.ys.material.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.user.adapter.TalkFilePagerAdapter;
import com.ys.entity.FragmentBean;
import com.ys.material.entity.EXPMaterialCategory;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿圈 tab of the main screen: the recommended feed, the hot list and one page per material
 * category (CUrl.getMaterialCategoryList), the way TabNewsFragment hosts the news channels.
 */
public class TabMaterialFragment extends CBaseFragment {

    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;

    @ViewInject(com.hx.huanxin.R.id.stickyNavLayout_ViewPage)
    ViewPager mViewPager;

    /**
     * Its order is the page order in both the pager and the indicator.
     */
    List<FragmentBean> datas = new ArrayList<FragmentBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_material_fragment, container, false);
    }

    @Override
    public void initData() {
        // intPages only appends, so clearing here keeps a repeated initData from doubling the
        // pages.
        datas.clear();
        EXPMaterialCategory.loadFromServer(new EXPMaterialCategory.OnloadCompleteListener() {
            @Override
            public void complete(List<EXPMaterialCategory> data) {
                intPages(data);
            }
        });
    }

    void intPages(List<EXPMaterialCategory> list) {
        datas.add(new FragmentBean("推荐", MaterialRecommendListFragment.getInstance(), true));
        datas.add(new FragmentBean("热门", MaterialHotListFragment.getInstance(), true));
        // The list is read without a null check, so the loader must pass one; an empty list leaves
        // just the two fixed pages.
        for (EXPMaterialCategory category : list) {
            datas.add(new FragmentBean(category.cat_name, MaterialListFragment.getInstance(category.id), true));
        }
        mViewPager.setAdapter(new TalkFilePagerAdapter(getChildFragmentManager(), datas));
        // The large limit keeps every page's fragment alive when scrolled away, for any realistic
        // number of categories.
        mViewPager.setOffscreenPageLimit(2000);
        mIndicator.setViewPager(0, mViewPager);
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }
}
