/*
 * Hosts five tabs of the user's activity sign-ups, each a UserActivityListFragment built with its
 * own code and paired by index with a title in menus. setView stores the starting tab from the
 * intent and registers with EventBus. initData builds the fragments, wires them into the ViewPager
 * and indicator, and jumps to that tab. removeOrderById lets callers drop one entry from the list
 * in each tab.
 */
package com.ys.activity.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.ys.activity.fragment.UserActivityListFragment;
import com.ys.user.adapter.TalkFilePagerAdapter;
import com.elretec.base.CBaseActivity;
import com.ys.entity.FragmentBean;

import core.windget.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyActivityListActivity extends CBaseActivity {
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    /**
     * Kept as fields so removeOrderById can reach each tab; they stay null until initData runs,
     * which is why each one is null-checked.
     */
    UserActivityListFragment f1,f2,f3,f4,f5;

    List<FragmentBean> datas=new ArrayList<>();
    private TalkFilePagerAdapter adapter;
    String[] menus=new String[]{"待审核","已报名","待评价","已完成","未通过"};
    private int currentTab=0;
    public static void toActivity(Context context,int currentTab) {
        Intent intent=new Intent(context,MyActivityListActivity.class);
        intent.putExtra("currentTab",currentTab);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.my_activity_list_activity_activity;
    }

    @Override
    protected void setView() {
        setHeadText("我的报名");
        // A missing extra gives 0, the first tab. toActivity passes an index into menus.
        currentTab=getIntent().getIntExtra("currentTab",0);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void removeOrderById(String orderId) {
        if(f1!=null) {
            f1.removeById(orderId);
        }
        if(f2!=null) {
            f2.removeById(orderId);
        }
        if(f3!=null) {
            f3.removeById(orderId);
        }
        if(f4!=null) {
            f4.removeById(orderId);
        }
        if(f5!=null) {
            f5.removeById(orderId);
        }
    }

    @Override
    public void initData() {
        datas.clear();
        // getInstance codes match menus by position: 1 goes with menus[0], 10 with [1], 20 with
        // [2], 30 with [3] and 2 with [4].
        f1=UserActivityListFragment.getInstance(1);
        f2=UserActivityListFragment.getInstance(10);
        f3=UserActivityListFragment.getInstance(20);
        f4=UserActivityListFragment.getInstance(30);
        f5=UserActivityListFragment.getInstance(2);
        datas.add(new FragmentBean(menus[0],f1,true));
        datas.add(new FragmentBean(menus[1],f2,true));
        datas.add(new FragmentBean(menus[2],f3,true));
        datas.add(new FragmentBean(menus[3],f4,true));
        datas.add(new FragmentBean(menus[4],f5,true));

        mViewPager.setAdapter(new TalkFilePagerAdapter(getSupportFragmentManager(),datas));
        // With only five pages, a limit of 20 keeps every page's fragment alive, so switching tabs
        // does not recreate them.
        mViewPager.setOffscreenPageLimit(20);
        mIndicator.setViewPager(0,mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
        // Uses currentTab as setView stored it. Passing false skips the scroll animation, and
        // ViewPager clamps an index outside 0..4.
        mViewPager.setCurrentItem(currentTab,false);
    }
    @Event(R.id.head_operate)
    private void onclick(View v){
        if(v.getId()==R.id.head_operate) {

        }
    }
    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener{

        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * Gives callers direct access to the pager, for example to read or set its current item.
     */
    public ViewPager getmViewPager() {
        return mViewPager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
