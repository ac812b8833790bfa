/*
 * Hosts two rank lists as pages of a ViewPager: group ranks from GroupRankFragment first, then
 * user ranks from UserRankFragment, each with a tab view above the pager. initView finds the tab
 * views and the pager and marks the first tab active. initData relies on those views: it builds
 * the pages, wires tab clicks to the pager and wires page changes back to the tab styling. The
 * static tabNewsFragment field points at the live instance between initView and onDestroyView.
 */
package com.ys.learnnews.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.entity.FragmentBean;
import com.ys.user.adapter.TalkFilePagerAdapter;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends CBaseFragment {
    /**
     * Tab titles in page order; indexes 0 and 1 must line up with the cases in
     * OnPageSelectedListener and with the tab click handlers.
     */
    String menus[] = new String[]{"共产党员服务队排行榜", "志愿者排行榜"};

    List<FragmentBean> datas = new ArrayList<>();
    private Fragment m1, m2;

    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(com.hx.huanxin.R.id.stickyNavLayout_ViewPage)
    ViewPager mViewPager;
    private TalkFilePagerAdapter adapter;
    private TextView tab_1_tv, tab_2_tv;
    private View tab_1, tab_2;
    public static RankFragment tabNewsFragment;

    public static RankFragment getInstance() {
        RankFragment fragment = new RankFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        tabNewsFragment = this;
        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);
        tab_1_tv = (TextView) findViewById(R.id.tab_1_tv);
        tab_2_tv = (TextView) findViewById(R.id.tab_2_tv);
        // Replaces the injected pager reference with the view found under R.id.pager; this is the
        // pager that initData configures and getmViewPager returns.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The pager opens on page 0, so the first tab starts selected with white text; the second
        // tab keeps its layout styling until a page change.
        tab_1.setSelected(true);
        tab_1_tv.setTextColor(getResources().getColor(com.hx.huanxin.R.color.white));
    }

    @Override
    public void initData() {
        // Cleared first, so a repeated initData call does not add the two pages again.
        datas.clear();
        m1 = GroupRankFragment.getInstance();
        m2 = UserRankFragment.getInstance();
        datas.add(new FragmentBean(menus[0], m1, true));
        datas.add(new FragmentBean(menus[1], m2, true));
        mViewPager.setAdapter(new TalkFilePagerAdapter(getChildFragmentManager(), datas));
        // With only two pages, a limit of 20 keeps both child fragments created while switching
        // tabs.
        mViewPager.setOffscreenPageLimit(20);
        mViewPager.addOnPageChangeListener(new OnPageSelectedListener());
        // Tab clicks move the pager with smooth scrolling; the tab styling then follows through
        // OnPageSelectedListener, not here.
        tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0, true);
            }
        });
        tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1, true);
            }
        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The selected tab gets the selected state and white text, and the other tab gets
            // black text. Positions other than 0 and 1 change nothing.
            switch (position) {
                case 0:
                    tab_1_tv.setTextColor(getResources().getColor(com.hx.huanxin.R.color.white));
                    tab_1.setSelected(true);
                    tab_2.setSelected(false);
                    tab_2_tv.setTextColor(getResources().getColor(com.hx.huanxin.R.color.black));
                    break;
                case 1:
                    tab_2_tv.setTextColor(getResources().getColor(com.hx.huanxin.R.color.white));
                    tab_1_tv.setTextColor(getResources().getColor(com.hx.huanxin.R.color.black));
                    tab_2.setSelected(true);
                    tab_1.setSelected(false);
                    break;
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the view, so the static field never outlives this fragment's view.
        tabNewsFragment = null;
    }
}
