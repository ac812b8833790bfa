/*
 * Lists pending group invitations page by page and lets the user accept or decline each one with a
 * single tap. There is no confirmation step. Refresh and load-more callbacks set currentPage and
 * flag, and initListData fetches the page and replaces or appends the adapter's rows accordingly.
 * doReview posts the decision, and a successful reply removes that invitation from the list. If a
 * load-more fails, the page number is stepped back, but never below 1.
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
import com.elretec.talk.adapter.ReviewInvitationGroupListAdapter;
import com.elretec.talk.entity.ExportInvitationImGroupEntity;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewInvitationGroupListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, ReviewInvitationGroupListActivity.class);
        context.startActivity(intent);
    }


    private RecyclerView                        listView;
    private BGARefreshLayout                    refreshLayout;
    /**
     * One-based page number sent with each list request. It is reset on refresh and incremented
     * before each load-more.
     */
    private int                                 currentPage   = 1;
    /**
     * 0 marks a pending refresh whose result replaces the rows, and 1 marks a load-more whose
     * result is appended.
     */
    private int                                 flag          = 0;
    /**
     * Turns false after an empty page or error code -3, and turns true again only on refresh.
     */
    private boolean                             isHasMore     = true;
    private ReviewInvitationGroupListAdapter    adapter;
    /**
     * Keeps the full-screen loading view limited to the period before the first successful page.
     */
    private boolean                             isFirstLoad   = true;


    @Override
    protected int getContentView() {
        return R.layout.talk_common_list_layout;
    }

    @Override
    protected void setView() {
        setHeadText("新的群组邀请");
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);


        adapter = new ReviewInvitationGroupListAdapter(context, new ReviewInvitationGroupListAdapter.OnClickListener() {

            @Override
            public void onClick(ExportInvitationImGroupEntity data) {

            }

            @Override
            public void onReview(final ExportInvitationImGroupEntity data, final int status) {

                // The decision is sent immediately, with no dialog. The status reaches doReview
                // exactly as the adapter reports it.
                doReview(data, status) ;

            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        // Lets this activity receive both the programmatic refresh started in initData and the
        // user's gestures.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);


    }

    @Override
    public void initData() {
        // Starts the first load through the refresh callback, so the page, flag and isHasMore are
        // reset first.
        refreshLayout.beginRefreshing();

    }

    protected void initListData() {
        String url = CUrl.getReviewInvitationImGroupList;

        Map<String, String> post = new HashMap<>();
        post.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.get(post, url, new BaseParser<ExportInvitationImGroupEntity>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportInvitationImGroupEntity> list) {
                helper.restore();
                isFirstLoad = false;
                // A refresh replaces all rows and returns to the top. A load-more appends below
                // the existing rows.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }
                // An empty page stops further paging until the next refresh.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                // The empty view appears only when the adapter holds no rows, so existing rows
                // survive an empty load-more.
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserNetWorkError(String message) {
                helper.restore();
                // The page is stepped back only for load-more and only above 1. For example, if
                // page 4 fails, currentPage returns to 3 and the next load-more retries 4.
                if (flag == 1 && currentPage > 1) {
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
                // System errors share the network-error handling.
                pareserNetWorkError(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A server error clears rows on refresh. On load-more it steps the page back with
                // the same floor of 1.
                if (flag == 0) {
                    adapter.clear();
                } else if (currentPage > 1) {
                    currentPage--;
                }
                // Code -3 from the server also stops further paging. The check skips a null domain
                // object.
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
     * Posts the invitation id and the status, and shows a progress dialog that each callback
     * closes.
     */
    protected void doReview(final ExportInvitationImGroupEntity data, int status) {
        String url = CUrl.saveReviewInvitationImGroup;

        Map<String, String> post = new HashMap<>();
        post.put("invitationId", "" + data.id);
        post.put("reviewStatus", "" + status);

        showProgressDialog("正在加入群组",true) ;

        HttpUtil.get(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String list) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());

                // Success removes just this invitation from the adapter. Failures leave it in
                // place and show the message.
                adapter.remove(data) ;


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
        // All paging state is reset before fetching, so the handler treats the result as a
        // replacement.
        this.currentPage = 1;
        this.flag = 0;
        this.isHasMore = true;
        this.initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page advances and the request is sent before returning. The returned flag comes from
        // earlier responses.
        this.currentPage++;
        this.flag = 1;
        this.initListData();
        return isHasMore;
    }


}
