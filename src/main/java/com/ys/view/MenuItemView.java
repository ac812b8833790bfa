/*
 * A row that shows a list of GridMenu entries in a grid with the given column count, forwarding
 * item clicks to the listener passed to the constructor. setData replaces the adapter's contents.
 */
package com.ys.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.widget.LinearLayout;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.adapter.GridMenuAdapter;
import com.ys.entity.GridMenu;

import core.windget.ExGridView;

import java.util.List;

public class MenuItemView extends LinearLayout {

    @ViewInject(R.id.menu)
    ExGridView menu;

    private GridMenuAdapter adapter;
    GridMenuAdapter.OnClickListener onItemClickListener;

    public MenuItemView(Context context, int columnCount, GridMenuAdapter.OnClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        // The grid field is injected from the inflated layout, so inject must follow inflate.
        inflate(context, R.layout.menu_itemview_layout, this);
        x.view().inject(this);
        // Leaving the grid unfocusable keeps it from taking focus inside its container.
        menu.setFocusable(false);
        adapter = new GridMenuAdapter(context, 20, 20, onItemClickListener);
        menu.setAdapter(adapter);
        menu.setColumnCount(columnCount);
    }

    /**
     * Clears the adapter before adding, so each call shows only the new list.
     */
    public void setData(List<GridMenu> data) {
        adapter.clear();
        adapter.addAll(data);
    }

}
