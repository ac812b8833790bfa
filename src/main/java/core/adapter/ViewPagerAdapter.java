/*
 * Serves a fixed list of ready-made page views. instantiateItem attaches the view at a position
 * and returns that view as the page key, isViewFromObject compares by identity, and destroyItem
 * detaches it. The list is kept as passed, and null means zero pages.
 */
package core.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器: 每页一个现成的 View, 页序即 List 顺序
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // 页面再次进入时可能还挂在旧的父容器上, 先摘下来
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // addView throws if the child still has a parent, which is why the detach above must come
        // first.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view only leaves the container; it stays in the list for reuse.
        container.removeView((View) object);
    }
}
