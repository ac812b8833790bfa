/*
 * Lists group applications, optionally filtered to one group, and lets the user review or delete
 * each one. Listing follows the same paged pattern: the refresh and load-more callbacks set
 * currentPage and flag, and initListData fetches a page and either replaces or appends rows.
 * Review actions go to doReview, which sends the chosen status with GET and updates the row in
 * place on success. Deletes go to doDelete, which POSTs the id and removes the row on success.
 * Both show a progress dialog before the call, and each of their four callbacks closes it.
 */
package com.elretec.talk.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.adapter.ReviewApplyGroupListAdapter;
import com.elretec.talk.entity.ExportApplyImgroupEntity;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewApplyGroupListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    /**
     * Requires an Activity rather than any Context, and stores groupId in the extra read in
     * setView.
     */
    public static void toActivity(Activity context, String groupId) {
        Intent intent = new Intent(context, ReviewApplyGroupListActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    private BGARefreshLayout refreshLayout;
    private RecyclerView listView;

    private ReviewApplyGroupListAdapter adapter;
    /**
     * Next page to request. Load-more raises it, and a failed load-more steps it back.
     */
    private int currentPage = 1;
    /**
     * 0 means a refresh replaces the rows and 1 means a load-more appends to them.
     */
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    private String groupId;

    @Override
    protected int getContentView() {
        return R.layout.talk_common_list_layout;
    }

    @Override
    protected void setView() {
        setHeadText("新的申请");
        // Defaults to an empty string when the extra is absent, in which case initListData sends
        // no group filter.
        groupId = this.getIntent().getExtras().getString("groupId", "");

        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);
        adapter = new ReviewApplyGroupListAdapter(context, new ReviewApplyGroupListAdapter.OnClickListener() {
            @Override
            public void onReview(ExportApplyImgroupEntity data, int status) {
                // The status comes from the adapter and is sent unchanged. doReview only maps it
                // for the local display.
                doReview(data, status);
            }

            @Override
            public void onClick(ExportApplyImgroupEntity data) {


            }

            @Override
            public void onDelete(ExportApplyImgroupEntity data) {
                // Only this entry is affected, and the list is not reloaded.
                doDelete(data);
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
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getReviewApplyImgroupList;
        Map<String, String> post = new HashMap<>();
        // The group filter is optional. Without a groupId the request carries only currentPage.
        if (!CommonUtil.isNullOrEmpty(groupId)) {
            post.put("imgroupId", "" + groupId);
        }
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.get(post, url, new BaseParser<ExportApplyImgroupEntity>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportApplyImgroupEntity> list) {
                helper.restore();
                isFirstLoad = false;
                // A refresh replaces the rows and scrolls to the top, while a load-more appends
                // this page.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }
                // An empty page ends paging, so later load-more calls return false.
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
                helper.restore();
                // A failed load-more steps the page back so it is asked for again. Rows already
                // shown stay, and the message replaces the list only when it is empty.
                if (flag == 1) {
                    currentPage--;
                }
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
                // On a server error, a refresh clears the rows before the empty check, so the
                // error message is shown. A load-more keeps its rows and steps the page back.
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


    /**
     * Sends the application id and the chosen status with GET.
     */
    protected void doReview(ExportApplyImgroupEntity data, final int status) {
        String url = CUrl.saveReviewApplyImgroup;
        Map<String, String> post = new HashMap<>();
        post.put("applyImgroupId", "" + data.id);
        post.put("reviewStatus", "" + status);
        showProgressDialog("正在审核", true);
        HttpUtil.get(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String list) {
                closeProgressDialog();
                // On success the toast shows the server's own message.
                showToastMsg(coreDomain.getMessage());
                // The local status is changed only after the server accepts it. On any failure the
                // row keeps its old status.
                // the list shows 2 as rejected; the action sent for a reject is 0
                data.reviewStatus = status == 0 ? 2 : status;
                // Asks the adapter to redraw just this entry with its new status.
                adapter.notifyItemChanged(data);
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

    /**
     * Deletes one application by its id using POST. On any failure the list is left unchanged and
     * only the message is shown.
     */
    protected void doDelete(final ExportApplyImgroupEntity data) {
        String url = CUrl.saveDeleteReviewApplyImgroup;
        Map<String, String> post = new HashMap<>();
        post.put("applyImgroupId", "" + data.id);
        showProgressDialog("正在删除", true);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String list) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());

                // Removed only after the server confirms, so a failed delete keeps the row
                // visible.
                adapter.remove(data);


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
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);

            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the paging state so the response replaces the list starting from page 1.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page before requesting it. The returned isHasMore reflects earlier
        // responses, because this request has not completed yet.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

}
