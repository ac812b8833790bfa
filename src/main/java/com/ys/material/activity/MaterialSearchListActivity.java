/*
 * Is the search entry screen: a typed query is saved to the search history and opened in
 * MaterialSearchResultActivity, and taps in the history grid or the horizontal hot list open
 * results the same way. Each launch also finishes this screen, so returning from results does not
 * come back here. The history is read from MaterialSearchRecord on start and reloaded after the
 * clear button deletes every record.
 */
package com.ys.material.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.entity.FragmentBean;
import com.ys.material.adapter.MaterialHistorySearchListAdapter;
import com.ys.material.adapter.MaterialHotSearchListAdapter;
import com.ys.table.MaterialSearchRecord;

import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材搜索列表
 */

public class MaterialSearchListActivity extends CBaseActivity {
    @ViewInject(R.id.head_goback)
    ImageView head_goback;

    @ViewInject(R.id.hot_recyclerView)
    RecyclerView hot_recyclerView;

    @ViewInject(R.id.search_edit)
    EditText search_edit;

    @ViewInject(R.id.tv_search)
    TextView tv_search;

    @ViewInject(R.id.tv_clear_his)
    TextView tv_clear_his;

    List<FragmentBean> datas = new ArrayList<>();

    private MaterialHotSearchListAdapter adapter;

    @ViewInject(R.id.his_gridview)
    ExGridView his_gridview;

    MaterialHistorySearchListAdapter historyAdapter;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MaterialSearchListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.material_search_activity;
    }

    @Override
    protected void setView() {
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The query is trimmed, saved to history, then opened; if any step throws, the catch block
        // skips the remaining steps, so the screen stays open.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MaterialSearchRecord.save(search_edit.getText().toString().trim());
                    MaterialSearchResultActivity.toActivity(context, search_edit.getText().toString().trim());
                    finish();
                } catch (Exception e) {
                }
            }
        });

        // Reloading straight after deleteAll empties the grid and hides this button.
        tv_clear_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialSearchRecord.deleteAll();
                loadHisory();
            }
        });

        // The hot searches scroll horizontally in a single row.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hot_recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MaterialHotSearchListAdapter(context, new MaterialHotSearchListAdapter.OnClickListener() {
            @Override
            public void onClick(MaterialSearchRecord data) {
                MaterialSearchResultActivity.toActivity(context, data.getName());
                finish();
            }
        });
        hot_recyclerView.setAdapter(adapter);

        historyAdapter = new MaterialHistorySearchListAdapter(context, new MaterialHistorySearchListAdapter.OnClickListener() {
            @Override
            public void onClick(MaterialSearchRecord data) {
                // History names are trimmed before the search, while the hot list passes its names
                // unchanged.
                MaterialSearchResultActivity.toActivity(context, data.getName().toString().trim());
                finish();
            }
        });
        his_gridview.setAdapter(historyAdapter);
    }

    @Override
    public void initData() {
        loadHisory();
    }

    /**
     * Clears before adding so repeated calls do not duplicate entries; the clear button is shown
     * only while at least one record exists.
     */
    private void loadHisory() {
        historyAdapter.clear();
        historyAdapter.addAll(MaterialSearchRecord.getAll());
        if (historyAdapter.getCount() <= 0) {
            tv_clear_his.setVisibility(View.GONE);
        } else {
            tv_clear_his.setVisibility(View.VISIBLE);
        }
    }
}
