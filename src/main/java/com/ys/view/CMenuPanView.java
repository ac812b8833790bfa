/*
 * Pages groups of grid menu items through a BGABanner that does not scroll by itself. Each inner
 * list becomes one MenuItemView page. The column count comes from the numColumns XML attribute,
 * default 4, and is fixed at construction. setData stores the click listener first so every page
 * it builds receives it.
 */
package com.ys.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.adapter.GridMenuAdapter;
import com.ys.entity.GridMenu;

import core.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class CMenuPanView extends LinearLayout {

    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;

    private List<View> views = new ArrayList<>();


    GridMenuAdapter.OnClickListener onItemClickListener;
    private int numColumns = 4;


    public CMenuPanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CMenuPanView);

        try {
            // A failed read is logged and leaves the default of 4 columns. The finally block
            // recycles the TypedArray in every case.
            numColumns = ta.getInt(R.styleable.CMenuPanView_numColumns, 4);
        } catch (Exception e) {
            MyLogger.d("CMenuPanView", e.toString());
        } finally {
            ta.recycle();
        }

        inflate(context, R.layout.c_view_banner_noauto, this);
        // Injection follows inflate so the banner field can be found among the new children.
        x.view().inject(this);
    }

    public void setData(List<List<GridMenu>> datas, GridMenuAdapter.OnClickListener onItemClickListener) {
        // Must be stored before getViews, which hands this listener to each page.
        this.onItemClickListener = onItemClickListener;
        views.clear();
        // Every page is rebuilt on each call, and the new list replaces the old one in the banner.
        views = getViews(datas);

        mBGABanner.setViews(views);
    }


    private List<View> getViews(List<List<GridMenu>> datas) {
        List<View> views = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            List<GridMenu> data = datas.get(i);
            MenuItemView view = new MenuItemView(getContext(), numColumns, onItemClickListener);
            view.setData(data);
            views.add(view);

        }

        return views;
    }
}
