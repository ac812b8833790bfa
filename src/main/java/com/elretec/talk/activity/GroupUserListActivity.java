/*
 * Lists a group's members page by page inside a pull-to-refresh layout and opens a member's
 * profile on tap. A refresh resets to page 1 with flag 0 so the results replace the list. Loading
 * more raises currentPage with flag 1 so the results are appended. initListData sends the request
 * for the current page, and its callbacks undo the page increase on failure, stop paging after an
 * empty page, and show the empty state when the adapter has no rows.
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
import com.elretec.talk.adapter.GroupMemberListAdapter;
import com.elretec.talk.entity.ExportImGroupMember;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupUserListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;
    /**
     * Starts at 1. It is increased before a load-more request and lowered again if that request
     * fails, so the next attempt asks for the same page.
     */
    private int currentPage = 1;
    /**
     * 0 marks a refresh that replaces the list and 1 a load-more that appends; the callbacks of
     * the request in flight read it.
     */
    private int flag = 0;
    private GroupMemberListAdapter adapter;
    /**
     * Set false by an empty page or by error code -3, and reset to true on every refresh.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full-screen loading state; later ones rely on the refresh
     * layout's own indicator.
     */
    private boolean isFirstLoad = true;

    private RecyclerView listView;
    private String groupId;

    public static void toActivity(Context context,String groupId) {
        Intent intent = new Intent(context, GroupUserListActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_common_list_layout;
    }

    @Override
    protected void setView() {
        setHeadText("圈子通讯录");
        groupId = this.getIntent().getStringExtra("groupId");

        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);

        adapter = new GroupMemberListAdapter(context, new GroupMemberListAdapter.OnClickListener() {
            @Override
            public void onClick(ExportImGroupMember p) {
                UserDetailActivity.toActivity(context,p.id);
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
        // Starting the refresh goes through the delegate's refresh callback, which performs the
        // first load.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getMemberListByGroupid;
        Map<String, String> post = new HashMap<String, String>();
        post.put("imGroupId", "" + groupId);
        post.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.get(post, url, new BaseParser<ExportImGroupMember>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportImGroupMember> list) {
                helper.restore();
                isFirstLoad = false;

                // For example, a refresh replaces the rows with page 1, while a load-more of page
                // 3 adds its rows after the existing ones.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }
                // For example, with 10 rows shown, an empty page 2 leaves the 10 rows and sets
                // isHasMore false. Further pull-ups then do nothing until the next refresh.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }
                // Both end calls run so whichever indicator started this request is stopped.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserNetWorkError(String s) {
                helper.restore();
                if (flag == 1) {
                    // Rolls back the increase made by the load-more; for example, a failed request
                    // for page 2 sets currentPage back to 1.
                    currentPage--;
                }
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(s);
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String s) {
                pareserNetWorkError(s);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String Comment) {
                helper.restore();
                // On a refresh a server error empties the list, while on a load-more the shown
                // rows are kept and the page is rolled back.
                if (flag == 0) {
                    adapter.clear();
                } else {
                    currentPage--;
                }
                if (coreDomain != null && coreDomain.getCode() == -3) {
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
        // A refresh restarts paging from the first page and allows load-more again.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!isHasMore) {
            // Returning false tells the layout that no load is starting.
            return false;
        }
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

}
