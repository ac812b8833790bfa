/*
 * Titled section that fetches the attention group list and lays each group out as a child of an
 * ExGridView built from adapter views. Tapping a group opens its detail screen, and "more" opens
 * the full group list. loadData either replaces or appends items, hides the whole section when no
 * items remain, and always calls the optional listener when the request ends.
 */
package com.elretec.talk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.talk.CUrl;
import com.elretec.talk.activity.FriendsImGroupListActivity;
import com.elretec.talk.activity.GroupDetailActivity;
import com.elretec.talk.adapter.AttentionGroupListAdapter;
import com.elretec.talk.entity.ExportImGroupListEntity;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindgroupFloor1view extends LinearLayout {
    ExGridView gridview;
    TextView more;
    TextView title;
    AttentionGroupListAdapter adapter;

    public interface OnLoadCommplete {
        void commplete();
    }


    public FindgroupFloor1view(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.talk_findgroup_floor1_view, this);
        gridview = (ExGridView) findViewById(R.id.gridview);
        more = (TextView) findViewById(R.id.more);
        title = (TextView) findViewById(R.id.title);
        // Clicking a group item opens its detail screen with the group's name and id.
        adapter = new AttentionGroupListAdapter(context, (data) -> GroupDetailActivity.toActivity(context, data.name, data.id));
        // Opens the full group list, passing 0.
        more.setOnClickListener(v -> FriendsImGroupListActivity.toActivity(context, 0));
    }


    /**
     * A flag of 0 clears earlier items first; any other value appends to them.
     */
    public void loadData(String title, int flag,OnLoadCommplete listener) {
        this.title.setText(title);
        String url = CUrl.getAttentionImgroupList;
        Map<String, String> post = new HashMap<>();
        // An empty parameter map is sent, so the title and flag never affect the request.
        HttpUtil.get(post, url, new BaseParser<ExportImGroupListEntity>() {
            @Override
            public void pareserAll(CoreDomain obj, List<ExportImGroupListEntity> headdata) {
                if (flag == 0) {
                    adapter.clear();
                    gridview.removeAllViews();
                }
                // Views are created only for newly added items, e.g. start 3 with two new groups
                // adds views for positions 3 and 4.
                int start = adapter.getCount();
                adapter.addAll(headdata);
                for (int i = start; i < adapter.getCount(); i++) {
                    gridview.addView(adapter.getView(i, null, gridview));
                }
                if (listener != null) {
                    listener.commplete();
                }
                // The whole section hides itself when the list ends up empty.
                if (adapter.getCount() <= 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void pareserNetWorkError(String pasreError) {
                // On any error the list and visibility stay unchanged; only the listener is
                // notified.
                if (listener != null) {
                    listener.commplete();
                }
            }

            @Override
            public void pareserSystemError(String pasreError) {
                if (listener != null) {
                    listener.commplete();
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                if (listener != null) {
                    listener.commplete();
                }
            }
        });

    }


}
