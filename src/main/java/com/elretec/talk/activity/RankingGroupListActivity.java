/*
 * Shows a paged, vertical, pull-to-refresh list of groups fetched from the ranking URL, and opens
 * a group's detail screen when one is tapped. The refresh and load-more callbacks set currentPage
 * and flag and then call initListData. That method's parser callbacks replace or append rows based
 * on flag, show an empty view when nothing is listed, and close both indicators.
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

public class RankingGroupListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Takes no extras, because the request needs only a page number.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, RankingGroupListActivity.class);
        context.startActivity(intent);
    }

    private BGARefreshLayout refreshLayout;
    private RecyclerView listView;

    private ImGroupListAdapter adapter;
    /**
     * Next page to ask for. Load-more raises it before the request, and a server error during
     * load-more lowers it back.
     */
    private int currentPage = 1;
    /**
     * 0 means refresh (replace the rows) and 1 means load-more (append to them).
     */
    private int flag = 0;
    /**
     * Set false by an empty page or an error with code -3, and reset to true on refresh.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    @Override
    protected int getContentView() {
        return R.layout.talk_common_list_layout;
    }

    @Override
    protected void setView() {
        setHeadText("学习圈排行榜");


        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);

        adapter = new ImGroupListAdapter(context, new ImGroupListAdapter.OnClickListener() {
            @Override
            public void onClick(ExportImGroupListEntity data) {
                // Passes the group's name and id on to the detail screen.
                GroupDetailActivity.toActivity(context, data.name, data.id);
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
        // Fires the refresh callback, which makes the first request.
        refreshLayout.beginRefreshing();
    }

    /**
     * Sends only currentPage, with no group or user filter.
     */
    protected void initListData() {
        String url = CUrl.getRankImgroupList;
        Map<String, String> post = new HashMap<>();
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.get(post, url, new BaseParser<ExportImGroupListEntity>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportImGroupListEntity> list) {
                helper.restore();
                isFirstLoad = false;
                // A refresh replaces the rows and scrolls to the top, while a load-more appends
                // this page below the existing rows.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }
                // An empty page ends paging for later load-more calls.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                
            }

            @Override
            public void pareserNetWorkError(String message) {
                // On a network or system failure the rows already shown stay in place, and the
                // message replaces the list only when it is empty.
                helper.restore();
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(message);
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String message) {
                pareserNetWorkError(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A failed refresh empties the list. A failed load-more keeps its rows and steps
                // the page back, so the same page is retried: if page 3 fails, currentPage goes
                // back to 2 and the next load-more asks for 3 again.
                if (flag == 0) {
                    adapter.clear();
                } else {
                    currentPage--;
                }
                // An error response with code -3 also stops further paging.
                if (obj != null && obj.getCode() == -3) {
                    isHasMore = false;
                }
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(Comment);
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
        // Advances the page before requesting it. The returned isHasMore comes from earlier
        // responses, because this request is still in flight.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
