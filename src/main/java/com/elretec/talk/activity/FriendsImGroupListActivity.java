/*
 * Shows a paged, pull-to-refresh list of groups, either followed ones or recommended ones
 * depending on the "type" extra. The refresh layout's delegate callbacks set currentPage, flag and
 * isHasMore, then call initListData, whose response callbacks read flag to either replace or
 * append adapter rows. Refreshing resets to page 1; loading more advances the page and rolls it
 * back if the request fails. Tapping a row opens GroupDetailActivity for that group.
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

public class FriendsImGroupListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Extra query parameters merged into every request; nothing in this class puts entries into
     * it, so requests carry only currentPage.
     */
    Map<String, String> search=new HashMap<>();
    private BGARefreshLayout refreshLayout;
    private RecyclerView listView;
    private ImGroupListAdapter adapter;
    /**
     * Page requested next; starts at 1 and is reset to 1 on each refresh.
     */
    private int currentPage = 1;
    /**
     * 0 means the next response replaces the list (refresh), 1 means it is appended (load more).
     */
    private int flag = 0;
    private boolean isHasMore = true;
    /**
     * True until the first successful response; until then loading is shown through the helper
     * overlay instead of a dialog.
     */
    private boolean isFirstLoad = true;
    private int type;

    public static void toActivity(Context context, int type) {
        Intent intent = new Intent(context, FriendsImGroupListActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_common_list_layout;
    }

    @Override
    protected void setView() {
        setHeadText("所有学习圈");
        head_operate.setImageResource(R.drawable.search2);
        // Defaults to 0 when absent, which selects the followed-groups URL in initListData.
        type=getIntent().getExtras().getInt("type",0);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);
        adapter =new ImGroupListAdapter(context, new ImGroupListAdapter.OnClickListener() {
            @Override
            public void onClick(ExportImGroupListEntity data) {
                GroupDetailActivity.toActivity(context,data.name,data.id);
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
        // Starting the refresh animation triggers onBGARefreshLayoutBeginRefreshing, which makes
        // the first request.
        refreshLayout.beginRefreshing();
    }

    protected void initListData(Boolean showProgessPar) {
        String url = CUrl.getSearchImgroupList;
        // Type 0 picks the attention list URL and any other value the recommended list URL, so the
        // search URL assigned above is always replaced.
        if (type == 0) {
            //显示关注
            url = CUrl.getAttentionImgroupList;
        } else {
            url = CUrl.getRecommendImgroupList;
        }

        Map<String, String> post = new HashMap<>();
        post.putAll(search);
        post.put("currentPage", currentPage + "");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        } else {
            // Both callers in this class pass false, so after the first load no dialog appears and
            // only the refresh layout's own indicator shows.
            if (showProgessPar == true) {
                showProgressDialog("正在加载数据", true);
            }
        }
        HttpUtil.get(post, url, new BaseParser<ExportImGroupListEntity>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportImGroupListEntity> entities) {
                helper.restore();
                isFirstLoad = false;

                // A refresh clears old rows and scrolls to the top; a load-more response is
                // appended after the existing rows.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(entities);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(entities);
                }

                // An empty page stops further paging: e.g. page 3 returning no rows sets isHasMore
                // false for the next load-more call.
                if (entities.size() <= 0) {
                    isHasMore = false;
                }
                // The empty view appears only when the adapter holds no rows at all, so an empty
                // later page leaves earlier rows visible.
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                closeProgressDialog();
            }

            @Override
            public void pareserNetWorkError(String Comment) {
                helper.restore();
                // Undoes the increment made by load-more, so the next pull asks for the same page
                // again, e.g. a failed page 4 reverts to 3 and the retry requests 4.
                if (flag == 1) {
                    currentPage--;
                }
                closeProgressDialog();
                showToastMsg(Comment);
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String Comment) {
                // System errors share the network path, including the page rollback on load-more.
                pareserNetWorkError(Comment);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (flag == 0) {
                    adapter.clear();
                }

                if (obj != null) {
                    // A code of -3 from the server is treated as the end of the list and stops
                    // further paging.
                    if (obj.getCode() == -3) {
                        isHasMore = false;
                    }
                }
                // On a refresh the list was just cleared, so the error text becomes the empty-view
                // message.
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(Comment);
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets paging fully before requesting, so a refresh after reaching the end can page
        // again.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request; the error callbacks undo this if the request
        // fails.
        currentPage++;
        flag = 1;
        initListData(false);
        // The request is already sent by now, and the response arrives later, so the value
        // returned reflects responses received before this call.
        return isHasMore;
    }
}
