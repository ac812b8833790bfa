/*
 * Builds a tabbed news screen: initData asks EXPLearningNewsCat to load the categories from the
 * server, and the completion callback passes them to intPages, which turns each recognised
 * category name into a child fragment and connects a ViewPager and TabPageIndicator to the result.
 * The static tabNewsFragment field exposes the live instance to other code between initView and
 * onDestroyView, and getmViewPager gives access to the pager. A category whose name matches none
 * of the four literals gets no tab.
 */
package com.ys.learnnews.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ViewInject;
import com.ys.user.adapter.TalkFilePagerAdapter;
import com.elretec.base.CBaseFragment;
import com.ys.entity.FragmentBean;
import com.ys.learnnews.entity.EXPLearningNewsCat;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TabNewsFragment extends CBaseFragment {
    /**
     * Set in initView and cleared in onDestroyView, so it is null whenever no view of this
     * fragment exists; callers must check for null before using it.
     */
    public static TabNewsFragment tabNewsFragment;

    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(com.hx.huanxin.R.id.stickyNavLayout_ViewPage)
    ViewPager mViewPager;
    private TalkFilePagerAdapter adapter;

    /**
     * Tab list handed to the pager adapter; initData clears it before each load so a reload does
     * not append a second set of tabs to the first.
     */
    List<FragmentBean> datas = new ArrayList<FragmentBean>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_news_fragment, container, false);
    }


    @Override
    protected void initView() {
        super.initView();

        tabNewsFragment = this;

    }


    @Override
    public void initData() {
        datas.clear();

        EXPLearningNewsCat.loadFromServer(new EXPLearningNewsCat.OnloadCompleteListener() {
            @Override
            public void complete(List<EXPLearningNewsCat> datas) {
                intPages(datas);
            }
        });
    }


    /**
     * Tabs follow the server order of the matching categories, for example three categories where
     * only the second name matches a literal yield exactly one tab. Two of the names both produce
     * a LearnNewsListFragment keyed by the category id, so those tabs differ only in the id
     * passed.
     */
    void intPages(List<EXPLearningNewsCat> list) {
        for (int i = 0; i < list.size(); i++) {
            String channelName = list.get(i).cat_name;
            if (channelName.equals("热点")) {

                Fragment fragment = HotFragment.getInstance();
                datas.add(new FragmentBean(channelName, fragment, true));

            } else if (channelName.equals("推荐")) {
                Fragment fragment = LearnNewsListFragment.getInstance(list.get(i).id);
                datas.add(new FragmentBean(channelName, fragment, true));

            } else if (channelName.equals("快闪")) {
                Fragment fragment = LearnNewsListFragment.getInstance(list.get(i).id);
                datas.add(new FragmentBean(channelName, fragment, true));

            } else if (channelName.equals("集结号")) {

                Fragment fragment = RankFragment.getInstance();
                datas.add(new FragmentBean(channelName, fragment, true));

            }
        }

        // A new adapter is built on every call, using the child fragment manager because these
        // pages live inside this fragment.
        mViewPager.setAdapter(new TalkFilePagerAdapter(getChildFragmentManager(), datas));
        mViewPager.setOffscreenPageLimit(2000);
        // The indicator is bound to the pager with tab 0 selected, and the page listener is
        // registered on the indicator.
        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
    }


    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(final int position) {

        }
    }


    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        tabNewsFragment = null;
    }
}
