/*
 * Lists the members of one group, read from the "groupId" extra, page by page, so the current user
 * can hand the manager role to one of them. Refresh and load-more callbacks set currentPage and
 * flag, and initListData fetches that page for the group and replaces or appends the adapter's
 * rows. Tapping a member opens that user's detail screen. Choosing transfer asks for confirmation,
 * then transferGroupManager posts the group and the target user, and the activity finishes on
 * success. Both the list request and the transfer request carry the same groupId.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.adapter.TransferGroupManagerListAdapter;
import com.elretec.talk.entity.ExportImGroupMember;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferGroupManagerActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * The group id travels as the "groupId" extra. setView reads it back before any request is
     * built.
     */
    public static void toActivity(Context context, String groupId) {
        Intent intent = new Intent(context, TransferGroupManagerActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }


    /**
     * Read once in setView and sent with both the member-list request and the transfer request.
     */
    private String                                groupId;
    private RecyclerView                          listView;
    private BGARefreshLayout                      refreshLayout;
    /**
     * One-based page number for the member list. It is reset on refresh and incremented before
     * load-more.
     */
    private int                                   currentPage   = 1;
    /**
     * 0 means the pending result replaces the rows, and 1 means it is appended.
     */
    private int                                   flag          = 0;
    /**
     * Cleared by an empty page or error code -3, and restored only on refresh.
     */
    private boolean                               isHasMore     = true;
    private TransferGroupManagerListAdapter       adapter;
    /**
     * Limits the full-screen loading view to the period before the first successful page.
     */
    private boolean                               isFirstLoad   = true;


    @Override
    protected int getContentView() {
        return R.layout.talk_common_list_layout;
    }

    @Override
    protected void setView() {
        setHeadText("转让群管理员");
        // This must run before initData triggers the first request, because initListData sends
        // groupId. A missing extra leaves it null, which is then sent as the text "null".
        groupId = getIntent().getStringExtra("groupId");
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);


        adapter = new TransferGroupManagerListAdapter(context, new TransferGroupManagerListAdapter.OnClickListener() {

            @Override
            public void onClick(ExportImGroupMember data) {
                // Opens the member's detail screen using the same id that a transfer would send.
                UserDetailActivity.toActivity(context, data.id);
            }


            @Override
            public void onTransfer(final ExportImGroupMember data) {


                new AlertDialog.Builder(context).setMessage("确定转让管理员?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the transfer. The negative button just
                        // closes the dialog.
                        transferGroupManager(data.id);
                    }

                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        // Routes both the programmatic refresh in initData and the user's gestures to the
        // callbacks below.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);


    }

    @Override
    public void initData() {
        // The first page loads through the refresh callback, which resets the paging state.
        refreshLayout.beginRefreshing();

    }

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
                // A refresh clears old members and scrolls to the top. A load-more appends the
                // next page.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }
                // An empty page ends paging. For example, if page 2 returns 0 members, isHasMore
                // becomes false.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                // The empty view shows only when no member rows remain.
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserNetWorkError(String message) {
                // A failed load-more steps back one page. If page 3 fails, currentPage becomes 2
                // and the next load-more retries 3.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(message);
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String message) {
                // System errors are handled like network errors.
                pareserNetWorkError(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A server error clears rows on refresh and steps the page back on load-more.
                if (flag == 0) {
                    adapter.clear();
                } else {
                    currentPage--;
                }
                // Code -3 stops further paging. A null domain object is skipped.
                if (obj != null && obj.getCode() == -3L) {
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

    /**
     * Posts the group id under "imgroupId" and the chosen member under "toUserId". The progress
     * dialog shown here is closed by every callback.
     */
    protected void transferGroupManager(String toUserId) {
        String url = CUrl.saveTransferGroupManager;

        Map<String, String> post = new HashMap<>();
        post.put("imgroupId", "" + groupId);
        post.put("toUserId", "" + toUserId);

        showProgressDialog("正在提交数据", false);

        HttpUtil.get(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String list) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());

                // After a successful transfer the screen closes, so the member list is not
                // refreshed here. On failure it stays open and shows the message.
                finish() ;
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets all paging state before fetching, so the handler replaces the list.
        this.currentPage = 1;
        this.flag = 0;
        this.isHasMore = true;
        this.initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page advances and the request is sent first. The returned isHasMore reflects earlier
        // responses.
        this.currentPage++;
        this.flag = 1;
        this.initListData();
        return isHasMore;
    }


}
