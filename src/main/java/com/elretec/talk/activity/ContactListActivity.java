/*
 * Hosts a two-tab contact screen: a ViewPager pages between a contacts fragment and a group-list
 * fragment, and two tab views above it both drive and follow the pager. Tab clicks move the pager,
 * and the page listener recolours the tab labels, so a click and a swipe end in the same
 * highlighted state. initData uses the views that setView looks up, so setView must run first.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elretec.base.CBaseActivity;
import com.ys.user.adapter.TalkFilePagerAdapter;
import com.ys.entity.FragmentBean;
import com.elretec.talk.fragment.ContactsListFragment;
import com.elretec.talk.fragment.MyImGroupListFragment;
import com.elretec.talkandroid.R;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends CBaseActivity {
    ViewPager mViewPager;
    View tab_1, tab_2;
    TextView tab_1_tv, tab_2_tv;
    /**
     * Pages in display order: index 0 is contacts and index 1 is groups, the same indices the tab
     * click handlers and onPageSelected use.
     */
    List<FragmentBean> datas=new ArrayList<>();
    private TalkFilePagerAdapter adapter;

    ContactsListFragment contactsFragment;
    private MyImGroupListFragment imGroupFragment;
    /**
     * Tab titles, read by index when initData builds the pages.
     */
    String menus[]={"好友","服务队"};

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, ContactListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_findgroup_fragment;
    }

    @Override
    protected void setView() {
        setHeadText("通讯录");
        mViewPager = (ViewPager) findViewById(R.id.pager);
        tab_1 = (View) findViewById(R.id.tab_1);
        tab_2=findViewById(R.id.tab_2);
        tab_1_tv = (TextView) findViewById(R.id.tab_1_tv);
        tab_2_tv = (TextView) findViewById(R.id.tab_2_tv);
    }

    @Override
    public void initData() {
        // Cleared first so a repeated initData does not append a second pair of pages.
        datas.clear();
        contactsFragment= ContactsListFragment.getInstance();
        imGroupFragment= MyImGroupListFragment.getInstance();

        datas.add(new FragmentBean(menus[0],contactsFragment,true));
        datas.add(new FragmentBean(menus[1],imGroupFragment,true));

        // The fragments are handed to this activity's own support fragment manager.
        mViewPager.setAdapter(new TalkFilePagerAdapter(getSupportFragmentManager(), datas));

        // With only two pages, a limit of 20 keeps both fragments alive while switching rather
        // than rebuilding them.
        mViewPager.setOffscreenPageLimit(20);
        mViewPager.addOnPageChangeListener(new OnPageSelectedListener());
        tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(0,true);
            }
        });
        tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1,true);
            }
        });
    }

    /**
     * Gives outside callers, such as the hosted fragments, access to the pager so they can switch
     * tabs.
     */
    public ViewPager getmViewPager() {
        return mViewPager;
    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 occur: the selected tab's label turns cornflowerblue and the
            // other turns black. Colours before the first selection change come from the layout.
            switch(position) {
                case 0:
                    tab_1_tv.setTextColor(getResources().getColor(R.color.cornflowerblue));
                    tab_2_tv.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 1:
                    tab_2_tv.setTextColor(getResources().getColor(R.color.cornflowerblue));
                    tab_1_tv.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
        }
    }
}
