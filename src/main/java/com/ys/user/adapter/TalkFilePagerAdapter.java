/*
 * Pages for a ViewPager, built from a caller-supplied list of FragmentBean. The adapter holds that
 * list by reference and changes it in add and remove. Titles, fragments and the page count all
 * come from the list. add and remove notify the pager after changing it. instantiateItem wraps
 * positions past the end and returns a fragment that is already added instead of letting the base
 * class create or restore one.
 */
package com.ys.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ys.entity.FragmentBean;

import core.util.MyLogger;

import java.util.Iterator;
import java.util.List;

public class TalkFilePagerAdapter extends FragmentStatePagerAdapter {
    static String TAG = "TalkFilePagerAdapter";
    private List<FragmentBean> datas;
    private FragmentManager fm;

    public TalkFilePagerAdapter(FragmentManager fm, List<FragmentBean> datas) {
        super(fm);
        this.fm = fm;
        this.datas = datas;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).getTitle();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return datas.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void add(String title, Fragment f) {
        try {
            // Appends at the end, so the new fragment becomes the last page.
            this.datas.add(new FragmentBean(title, f, true));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every bean whose title equals the given one. With no match the list is unchanged, but
     * the pager is still notified.
     */
    public void remove(String title) {
        try {
            // remove through the iterator so the matching beans are dropped without a concurrent modification
            Iterator<FragmentBean> iterator = datas.iterator();
            while (iterator.hasNext()) {
                FragmentBean bean = iterator.next();
                if (bean.getTitle().equals(title)) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps positions past the end. With 3 beans, position 4 becomes 1.
        if (datas.size() <= position) {
            position = position % datas.size();
        }
        Fragment f = (Fragment) datas.get(position).getFragment();
        String tag = (String) f.getTag();
        MyLogger.d(TAG, f.isAdded() + ";" + position + ";" + tag);
        if (null != f) {
            // A fragment not yet added goes through the base class, which attaches it through
            // getItem. An added one is returned as the page object as it is.
            if (!f.isAdded()) {
                Object obj = super.instantiateItem(container, position);
                return obj;
            }
        }
        return f;
    }

    /**
     * Returns the live list; changes made through it need notifyDataSetChanged from the caller.
     */
    public List<FragmentBean> getDatas() {
        return this.datas;
    }

    public FragmentManager getFm() {
        return fm;
    }

    public void setFm(FragmentManager fm) {
        this.fm = fm;
    }
}
