/*
 * Shows a paged list of friend applications and lets the user approve or reject each one.
 * Pull-to-refresh and load-more callbacks from the refresh layout set currentPage and flag, then
 * initListData fetches that page and either replaces the adapter's rows (flag 0) or appends to
 * them (flag 1). Choosing approve or reject on a row opens a confirmation dialog. Confirming sends
 * the decision through doReview, and a successful reply removes that row from the adapter. Every
 * list callback ends both the refresh and the load-more animation, whatever the outcome.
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
import com.elretec.talk.adapter.ReviewUserListAdapter;
import com.elretec.talk.entity.ExportApplyUserFriendEntity;
import com.elretec.talk.util.Tips;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewFriendListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, ReviewFriendListActivity.class);
        context.startActivity(intent);
    }


    private RecyclerView         listView;
    private BGARefreshLayout     refreshLayout;
    /**
     * One-based page number sent as "currentPage". It is reset to 1 on refresh and incremented
     * before each load-more request.
     */
    private int                  currentPage   = 1;
    /**
     * Tells the response handlers which request is pending: 0 is a refresh whose rows replace the
     * list, 1 is a load-more whose rows are appended.
     */
    private int                  flag          = 0;
    /**
     * Cleared when a page comes back empty or the server reports code -3. Only a refresh sets it
     * back to true. Its value is what the load-more callback returns to the layout.
     */
    private boolean              isHasMore     = true;

    private ReviewUserListAdapter adapter;
    /**
     * The full-screen loading view is shown only until the first successful page arrives. Error
     * paths leave this true, so the next attempt shows the loading view again.
     */
    private boolean               isFirstLoad = true;


    @Override
    protected int getContentView() {
        return R.layout.review_friend_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("好友申请列表");
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);


        adapter = new ReviewUserListAdapter(context, new ReviewUserListAdapter.OnClickListener() {

            @Override
            public void onClick(ExportApplyUserFriendEntity data) {

            }

            @Override
            public void onReview(final ExportApplyUserFriendEntity data, final int status) {


                // A status of 1 or more gets the approval prompt, and 0 or below gets the
                // rejection prompt. The same status is passed unchanged to doReview.
                String message = status >= 1 ? "同意好友添加?" : "拒绝添加请求?";
                new AlertDialog.Builder(context).setMessage(message).setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The review request is sent only from the positive button. The negative
                        // button just dismisses the dialog.
                        doReview(data, status);
                    }

                }).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();


            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        // Routes both beginRefreshing in initData and the user's pull and scroll gestures to the
        // onBGARefreshLayout callbacks at the end of this class.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);


    }

    @Override
    public void initData() {
        // The first load goes through the same refresh callback as a manual pull, so paging state
        // is reset there. refreshLayout must already have been assigned by setView.
        refreshLayout.beginRefreshing();

    }

    /**
     * Requests page currentPage. The parser callbacks merge the result into the adapter according
     * to flag and update isHasMore.
     */
    protected void initListData() {
        String url = CUrl.getReviewApplyUserFriendList;

        Map<String, String> post = new HashMap<>();
        post.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.get(post, url, new BaseParser<ExportApplyUserFriendEntity>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportApplyUserFriendEntity> list) {
                helper.restore();
                isFirstLoad = false;
                // A refresh clears old rows before adding the new ones and scrolls to the top, so
                // the list starts again at page 1's first row.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }
                // An empty page ends paging. For example, if load-more asks for page 3 and gets 0
                // rows, isHasMore becomes false while currentPage stays 3.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                // The empty view appears only when no rows remain at all. An empty load-more page
                // under existing rows leaves them visible.
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserNetWorkError(String message) {
                helper.restore();
                // A failed load-more steps the page back. If the request for page 3 fails,
                // currentPage returns to 2 and the next load-more asks for 3 again.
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
                // System errors follow the same path as network errors.
                pareserNetWorkError(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A server error during refresh drops the stale rows. During load-more, the rows
                // already shown are kept.
                if (flag == 0) {
                    adapter.clear();
                }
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
     * Sends the application id and the chosen status, and shows a progress dialog that every
     * callback closes.
     */
    protected void doReview(final ExportApplyUserFriendEntity data, int status) {
        String url = CUrl.saveReviewApplyUserFriend;

        Map<String, String> post = new HashMap<>();
        post.put("applyUserFriendId", "" + data.id);
        post.put("reviewStatus", "" + status);

        showProgressDialog("正在审核", true);

        HttpUtil.get(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String list) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // On success, only the reviewed row is removed locally and the list is not
                // reloaded. On any failure the row stays and the message is shown as a toast.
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
            public void pareserError(CoreDomain obj, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // All paging state is reset before the fetch, so the response handler sees flag 0 and
        // replaces the list.
        this.currentPage = 1;
        this.flag = 0;
        this.isHasMore = true;
        this.initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page counter advances and a request goes out before isHasMore is returned. The
        // return value therefore reflects earlier responses, not this one.
        this.currentPage++;
        this.flag = 1;
        this.initListData();
        return isHasMore;
    }


}
