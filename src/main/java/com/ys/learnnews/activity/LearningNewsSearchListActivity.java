/*
 * Search entry screen: the user types a query or taps a hot or past term, and the screen opens the
 * results screen for that text and then closes. A typed query is first saved through
 * LearningNewsSearchRecord. The history grid is filled from the stored records in initData and
 * filled again after clearing. The clear label is hidden whenever the history is empty.
 */
package com.ys.learnnews.activity;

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
import com.ys.learnnews.adapter.LearningNewsHistorySearchListAdapter;
import com.ys.learnnews.adapter.LearningNewsHotSearchListAdapter;
import com.ys.learnnews.entity.LearningNewsSearchRecord;

import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.List;

public class LearningNewsSearchListActivity extends CBaseActivity {


    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.hot_recyclerView)
    RecyclerView hot_recyclerView;
    private LearningNewsHotSearchListAdapter adapter;
    @ViewInject(R.id.search_edit)
    EditText search_edit;
    @ViewInject(R.id.tv_search)
    TextView tv_search;
    @ViewInject(R.id.tv_clear_his)
    TextView tv_clear_his;
    @ViewInject(R.id.his_gridview)
    ExGridView his_gridview;
    LearningNewsHistorySearchListAdapter historyAdapter;

    List<FragmentBean> datas = new ArrayList<>();

    public static void toActivity(final Context context) {
        Intent intent = new Intent(context, LearningNewsSearchListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.learning_news_search_list_activity;
    }

    @Override
    protected void setView() {
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Saves the trimmed query to history before opening results; if saving or launching
        // throws, the exception is swallowed and this screen stays open.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    LearningNewsSearchRecord.save(search_edit.getText().toString().trim());
                    LearningNewsSearchResultActivity.toActivity(context, search_edit.getText().toString().trim());
                    finish();
                } catch (Exception e) {

                }

            }
        });
        tv_clear_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored record and reloads the grid, which also hides the clear
                // label.
                LearningNewsSearchRecord.deleteAll();
                loadHisory();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Hot terms scroll in a single horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hot_recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LearningNewsHotSearchListAdapter(context, new LearningNewsHotSearchListAdapter.OnClickListener() {
            @Override
            public void onClick(LearningNewsSearchRecord data) {
                LearningNewsSearchResultActivity.toActivity(context, data.getName());
                finish();
            }
        });
        hot_recyclerView.setAdapter(adapter);

        historyAdapter = new LearningNewsHistorySearchListAdapter(context, new LearningNewsHistorySearchListAdapter.OnClickListener() {
            @Override
            public void onClick(LearningNewsSearchRecord data) {
                LearningNewsSearchResultActivity.toActivity(context, data.getName().toString().trim());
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
     * Clears the adapter before adding the stored records, so repeated calls do not duplicate
     * entries.
     */
    private void loadHisory() {
        historyAdapter.clear();
        historyAdapter.addAll(LearningNewsSearchRecord.getAll());

        if (historyAdapter.getCount() <= 0)
            tv_clear_his.setVisibility(View.GONE);
        else
            tv_clear_his.setVisibility(View.VISIBLE);
    }

}
