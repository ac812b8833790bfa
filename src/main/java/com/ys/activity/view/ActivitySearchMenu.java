/*
 * Provides a single-choice list for a dropdown menu. init inflates the layout and fills a
 * TextAdapter with sort items. Tapping an item, or calling selectByTitle, highlights it and
 * reports its name and id to the OnSelectListener. show and hide do nothing. getPo builds a
 * SortItem from an id and a name.
 */
package com.ys.activity.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import comm.mike.expandtabview.SortItem;
import comm.mike.expandtabview.ViewBaseAction;
import comm.mike.expandtabview.adapter.TextAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class ActivitySearchMenu extends LinearLayout implements ViewBaseAction{

    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ListView mListView;
    /**
     * Starts as "item1" and changes only in selectByTitle, and only when a listener is set.
     */
    private String showText = "item1";

    public String getShowText() {
        return showText;
    }

    public ActivitySearchMenu(Context context) {
        this(context, null);
    }

    public ActivitySearchMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ActivitySearchMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter is created here, so selectByTitle has no effect before init runs.
     */
    public void init(List<SortItem> items) {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_search_menu, this, true);
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);

        mListView = (ListView) findViewById(com.hx.huanxin.R.id.listView);
        adapter = new TextAdapter(getContext(), items);
        mListView.setAdapter(adapter);

        adapter.setListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SortItem sortItem) {
                // Without a listener, a tap neither highlights the item nor reports it.
                if (mOnSelectListener != null) {
                    adapter.setSelectedText(sortItem.getName());
                    mOnSelectListener.getValue(sortItem.getName(),sortItem.getId());
                }
            }
        });
    }

    /**
     * The first item whose name equals the title wins. Example: with items "A" and "B",
     * selectByTitle("B") highlights B, sets showText to "B" and reports B's id. If nothing matches
     * or no listener is set, nothing changes.
     */
    public void selectByTitle(String title) {

        if (adapter != null && adapter.getmObjects().size() > 0) {
            for (SortItem element : adapter.getmObjects()) {
                if (element.getName().equals(title)) {

                    if (mOnSelectListener != null) {
                        showText = element.getName();
                        adapter.setSelectedText(title);
                        mOnSelectListener.getValue(element.getName(), element.getId());
                    }
                    return;
                }
            }
        }
    }

    OnSelectListener mOnSelectListener;
    private TextAdapter adapter;


    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
    }

    public interface OnSelectListener {
        public void getValue(String showText, String id);
    }

    public static SortItem getPo(String id, String name) {
        SortItem po = new SortItem();
        po.setId(id);
        po.setName(name);
        return po;
    }

}
