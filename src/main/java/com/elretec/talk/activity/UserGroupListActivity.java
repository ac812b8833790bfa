/*
 * Pages through the groups a given user belongs to, fetched from the user group list endpoint, and
 * opens a group's detail when one is tapped. BGARefreshLayout drives loading: pull-to-refresh
 * resets to page 1 with flag 0, load-more increments currentPage with flag 1, and both call
 * initListData. The response handlers read flag to decide whether to replace or append the
 * adapter's items, and they roll the page back after a failed load-more. currentPage, flag and
 * isHasMore are shared between the layout callbacks and these handlers.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.adapter.ImGroupListAdapter;
import com.elretec.talk.entity.ExportImGroupListEntity;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:用户的圈子列表
 *
 */
public class UserGroupListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;

    private RecyclerView listView;

    private ImGroupListAdapter adapter;

    public static void toActivity(Context context, String userId, String userName) {
        Intent intent = new Intent(context, UserGroupListActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_common_list_layout;
    }

    String userName;
    String userId;

    @Override
    protected void setView() {
        // userName falls back to 他 when the extra is missing or null, which gives the title 他的圈子.
        userName = getIntent().getExtras().getString("userName", "他");
        userId = getIntent().getExtras().getString("userId");
        setHeadText(userName+"的圈子");

        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);

        adapter = new ImGroupListAdapter(context, new ImGroupListAdapter.OnClickListener() {
            @Override
            public void onClick(ExportImGroupListEntity entity) {
                // A tap opens the group by its name and id.
                GroupDetailActivity.toActivity(context, entity.name, entity.id);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // The first load starts the refresh animation, which makes the layout call
        // onBGARefreshLayoutBeginRefreshing.
        refreshLayout.beginRefreshing();
    }

    private int currentPage = 1;
    /**
     * 0刷新，1加载更多
     */
    private int flag = 0;
    /**
     * Cleared by an empty page or by server error code -3. It is set again on each refresh and
     * returned to the layout from load-more.
     */
    private boolean isHasMore = true;
    /**
     * The full loading state is shown only while no request has succeeded yet. After that the
     * refresh layout's own indicators are used.
     */
    private boolean isFirstLoad = true;


    protected void initListData() {
        String url = CUrl.getUserImgroupList;
        Map<String, String> m = new HashMap<>();
        m.put("userId", userId + "");
        m.put("currentPage", currentPage + "");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.get(m, url, new BaseParser<ExportImGroupListEntity>() {
            @Override
            public void pareserAll(CoreDomain obj, List<ExportImGroupListEntity> entitys) {
                helper.restore();
                isFirstLoad = false;
                // flag 0 (refresh) replaces the list and scrolls to the top. flag 1 (load-more)
                // appends the new page.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(entitys);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(entitys);
                }

                // An empty page marks the end of the data. The empty state appears only if the
                // adapter holds no items at all.
                if (entitys.size() <= 0) {
                    isHasMore = false;
                }
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }

                // Both indicators are ended on every outcome, because either a refresh or a
                // load-more may be running.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserNetWorkError(String msg) {
                helper.restore();
                if (flag == 1) {
                    // Undoes the load-more increment so the same page is requested again. After
                    // pages 1 and 2 load, a failed request for page 3 sets currentPage back to 2,
                    // and the next load-more asks for page 3 again.
                    currentPage--;
                }
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(msg);
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String msg) {
                // System errors share the network-error handling, which keeps the items already
                // shown.
                pareserNetWorkError(msg);
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                helper.restore();
                if (flag == 1) {
                    currentPage--;
                }
                // Unlike network errors, a server error during refresh clears the list.
                if (flag == 0) {
                    adapter.clear();
                }


                // Code -3 from the server stops further load-more.
                if (obj != null && obj.getCode().longValue() == -3L) {
                    isHasMore = false;
                }
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(msg);
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is incremented before the request, and the response handlers undo it on
        // failure.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
