/*
 * Shows the members of one chat group in a four-column grid, fetched from the server page by page
 * using the group id from the launching intent. Pull-to-refresh and load-more both end up in
 * initListData, which reads the shared currentPage and flag fields those callbacks set: flag 0
 * replaces the adapter contents and flag 1 appends to them. Tapping a member opens that user's
 * details. The add and delete tiles open the invite and kick-out screens, passing 1 and 2, and
 * onActivityResult reloads from page 1 when either one returns RESULT_OK.
 */
package com.elretec.talk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.adapter.ManagerGroupMemberListAdapter;
import com.elretec.talk.entity.ExportImGroupMember;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerGroupUserListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    /**
     * Puts the group id in the "groupId" extra, which setView reads back before any request is
     * made.
     */
    public static void toActivity(Context context, String groupId) {
        Intent intent = new Intent(context, ManagerGroupUserListActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    private BGARefreshLayout refreshLayout;
    private RecyclerView listView;

    private ManagerGroupMemberListAdapter adapter;
    /**
     * Page to request next. It starts at 1, is raised before each load-more, and is lowered again
     * when that load-more fails.
     */
    private int currentPage = 1;
    /**
     * 0 when the current request is a refresh that replaces the list, 1 when it is a load-more
     * that appends to it.
     */
    private int flag = 0;
    /**
     * Returned to the refresh layout on load-more. It is set false when a page comes back empty or
     * an error carries code -3, and reset to true on pull-to-refresh.
     */
    private boolean isHasMore = true;
    /**
     * Only the very first request shows the full loading view. After the first successful page,
     * later loads rely on the refresh layout's own indicator.
     */
    private boolean isFirstLoad = true;

    private String groupId;


    @Override
    protected int getContentView() {
        return R.layout.talk_manageruser_list_layout;
    }

    @Override
    protected void setView() {
        setHeadText("群成员管理");
        // Must be read before initListData runs, because that method sends it as imGroupId. If the
        // extra is missing, the value is null and "" + null sends the text "null".
        groupId = getIntent().getStringExtra("groupId");
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);
        adapter = new ManagerGroupMemberListAdapter(context, new ManagerGroupMemberListAdapter.OnClickListener() {
            @Override
            public void onClick(ExportImGroupMember data) {
                UserDetailActivity.toActivity(context,data.id);
            }

            @Override
            public void onAdd() {
                InviteFriendActivity.toActivity(context, groupId, 1);
            }

            @Override
            public void onDelete() {
                KickOutUserFromGroupActivity.toActivity(context, groupId, 2);
            }

        });
        // Four members per row.
        listView.setLayoutManager(new GridLayoutManager(context, 4));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Fires onBGARefreshLayoutBeginRefreshing, which resets the paging state and makes the
        // first request.
        refreshLayout.beginRefreshing();
    }

    /**
     * Requests page currentPage of the group's members. Every callback ends both refresh
     * indicators, so the layout accepts the next gesture whatever the outcome.
     */
    protected void initListData() {
        String url = CUrl.getMemberListByGroupid;
        Map<String, String> post = new HashMap<>();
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
                // A refresh clears the list, fills it with this page and scrolls to the top, while
                // a load-more appends. For example, a refresh that returns 8 members shows 8, and
                // a following page 2 with 3 members brings the total to 11.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }
                // An empty page ends paging, so the next load-more returns false.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                // Tested on the whole adapter rather than on this page, so an empty later page
                // does not hide rows already shown.
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                
            }

            @Override
            public void pareserNetWorkError(String message) {
                helper.showEmpty(message);
                // Undoes the increment from load-more so the same page is asked for again next
                // time. A refresh is already at page 1.
                if (flag == 1) {
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String message) {
                pareserNetWorkError(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                helper.restore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An error response with code -3 also stops further paging.
                if (obj != null && obj.getCode() == -3) {
                    isHasMore = false;
                }
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(message);
                }
                if (flag == 1) {
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the paging state first so that the response replaces the list starting from page
        // 1.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request is sent. The returned isHasMore is the value
        // left by earlier responses, because this request has not come back yet.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 match the numbers passed to the invite and kick-out screens. Both reload
        // from page 1, replacing the list.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    currentPage = 1;
                    flag = 0;
                    initListData();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    currentPage = 1;
                    flag = 0;
                    initListData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
