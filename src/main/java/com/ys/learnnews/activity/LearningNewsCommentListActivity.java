/*
 * Shows the paged list of comments on one article and lets the user like a comment or post a new
 * top-level comment. initData starts a pull-to-refresh, the refresh and load-more callbacks set
 * currentPage, flag and isHasMore, and initListData posts the request, then replaces or appends
 * rows depending on flag. Liking and commenting each post their own request and then update the
 * adapter in place. A new comment or reply count is also pushed into a running
 * LearningNewsDetailsActivity, if there is one.
 */
package com.ys.learnnews.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.learnnews.adapter.LearningNewsCommentListAdapter;
import com.ys.learnnews.dialog.WriteCommentDialog;
import com.ys.learnnews.entity.EXPLearningNewsCommentDetail;
import com.ys.learnnews.entity.EXPLearningNewsCommentList;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearningNewsCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private LearningNewsCommentListAdapter adapter;

    /**
     * Refresh resets this to 1 and load-more increments it before the request is sent; a failed
     * load-more decrements it again, so the next attempt asks for the same page.
     */
    private int currentPage = 1;
    // 0: refreshing (list is replaced), 1: loading more (results are appended)
    private int flag = 0;
    /**
     * Set false when a page comes back empty, or on an error with code 3 while rows are already
     * shown; it is returned to the refresh layout from the load-more callback and reset to true by
     * every refresh.
     */
    private boolean isHasMore = true;
    /**
     * Only while this is true does a request show the full-screen loading helper; it becomes false
     * after the first successful response, not after a failed one.
     */
    private boolean isFirstLoad = true;

    private String articleId;

    /**
     * The id travels as the "articleId" extra, is read back in setView and is sent to the server
     * as "newsId".
     */
    public static void toActivity(Context context, String articleId) {
        Intent intent = new Intent(context, LearningNewsCommentListActivity.class);
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return alfandroid.dzuo.net.R.layout.articlecommen_list_activity;
    }


    @ViewInject(alfandroid.dzuo.net.R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected void setView() {
        setHeadText("所有评论");
        articleId = getIntent().getStringExtra("articleId");
        // Liking a row goes through saveSupportLearningComment, and tapping a row opens the detail
        // screen with that comment's id.
        adapter = new LearningNewsCommentListAdapter(context, new LearningNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPLearningNewsCommentList data) {
                //点赞
                saveSupportLearningComment(data);
            }

            @Override
            public void onHeadImageClick(EXPLearningNewsCommentList data) {

            }

            @Override
            public void onClick(EXPLearningNewsCommentList data) {
                LearningNewsCommentDetailActivity.toActivity(context, data.id);
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);


        // The delegate must be set so that pull-down and scroll-to-bottom reach the two
        // BGARefreshLayout callbacks below, which drive every list load.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);


    }

    @Override
    public void initData() {
        // Starting the refresh programmatically makes the layout call
        // onBGARefreshLayoutBeginRefreshing, so the first page is loaded through the same path as
        // a manual pull.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getLearningNewsCommentList;
        Map<String, String> params = new HashMap<>();
        params.put("newsId", articleId + "");
        params.put("currentPage", currentPage + "");
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(params, url, new BaseParser<EXPLearningNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain domain, List<EXPLearningNewsCommentList> objects) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0)
                    adapter.clear();
                if (objects.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(objects);
            }

            @Override
            public void pareserNetWorkError(String error) {
                helper.restore();
                // Only a load-more rolls the page back; a refresh always asks for page 1.
                if (flag == 1)
                    currentPage--;
                showToastMsg(error);
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String error) {
                // System errors take exactly the network-error path, including the page rollback.
                pareserNetWorkError(error);
            }

            @Override
            public void pareserError(CoreDomain domain, String error) {
                helper.restore();
                // Code 3 with rows already shown stops further paging. In every other case
                // isHasMore is left as it was, and this path does not roll back currentPage.
                if (domain != null && domain.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }


    /**
     * A null comment posts a top-level comment; a non-null one adds its id as "commentId", making
     * the post a reply. Empty content is rejected with a toast before any dialog or request.
     */
    private void addComment(final EXPLearningNewsCommentList comment, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("newsId", articleId + "");
        if (comment != null) {
            params.put("commentId", comment.id + "");
        }

        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        params.put("content", content + "");

        showProgressDialog("正在提交评论", false);
        HttpUtil.post(params, CUrl.saveWriteLearningNewsComment, new BaseParser<EXPLearningNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain domain, EXPLearningNewsCommentList object) {
                super.pareserAll(domain, object);
                showToastMsg(domain.getMessage());
                closeProgressDialog();
                if (object != null) {
                    // For a reply, only the parent's reply count is bumped and its row redrawn. A
                    // new top-level comment is inserted at position 0 and the list is scrolled up
                    // so it is visible.
                    if (comment != null) {
                        comment.child_count++;
                        adapter.onDataChange(comment);
                        // The details screen may not be running, so its mirror update is done only
                        // when a non-null instance comes back.
                        LearningNewsDetailsActivity activity = appContext.getRuningActivity(LearningNewsDetailsActivity.class);
                        if (activity != null) {
                            activity.updateComment(comment);
                        }

                    } else {
                        adapter.insert(object, 0);
                        LearningNewsDetailsActivity activity = appContext.getRuningActivity(LearningNewsDetailsActivity.class);
                        if (activity != null) {
                            activity.insertComment(object);
                        }
                        listView.smoothScrollToPosition(0);
                    }
                }
            }

            @Override
            public void pareserNetWorkError(String error) {
                closeProgressDialog();
                showToastMsg(error);
            }

            @Override
            public void pareserSystemError(String error) {
                closeProgressDialog();
                showToastMsg(error);
            }

            @Override
            public void pareserError(CoreDomain domain, String error) {
                super.pareserError(domain, error);
                closeProgressDialog();
                showToastMsg(error);
            }
        });
    }

    /**
     * 点赞评论
     *
     * @param comment
     */
    private void saveSupportLearningComment(final EXPLearningNewsCommentList comment) {
        Map<String, String> params = new HashMap<>();
        params.put("id", comment.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(params, CUrl.saveSupportLearningComment, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain domain, String object) {
                super.pareserAll(domain, object);
                closeProgressDialog();
                showToastMsg(domain.getMessage());
                // The like count is raised locally only when the response string converts to true,
                // so a refused like leaves the row unchanged apart from the toast.
                if (CommonUtil.null2Boolean(object)) {
                    comment.comment_support++;
                    adapter.notifyItemChanged(comment);
                }
            }

            @Override
            public void pareserNetWorkError(String error) {
                closeProgressDialog();
                showToastMsg(error);
            }

            @Override
            public void pareserSystemError(String error) {
                closeProgressDialog();
                showToastMsg(error);
            }

            @Override
            public void pareserError(CoreDomain domain, String error) {
                super.pareserError(domain, error);
                closeProgressDialog();
                showToastMsg(error);
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting all three values makes the next success clear the list and load from the first
        // page, even after paging had stopped.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The request is sent before the return value is read, and flag 1 makes its results
        // append. The value returned is isHasMore as it stands at call time, before this request
        // completes.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Event(alfandroid.dzuo.net.R.id.comment_edit)
    private void click(View v) {
        int id = v.getId();
        if (id == alfandroid.dzuo.net.R.id.comment_edit) {
            // Users who are not logged in are sent to login instead of the comment dialog.
            if (!appContext.isLogin()) {
                startLogin();
                return;
            }

            // The dialog is given a minimum length of 10 along with a matching hint; text it
            // accepts is posted as a top-level comment.
            WriteCommentDialog dialog = new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                @Override
                public void succress(String data) {
                    addComment(null, data);
                }
            }, 10);
            dialog.show();
        }
    }


    /**
     * Lets another screen push a changed comment into this list. The null check covers calls made
     * before setView has created the adapter.
     */
    public void updateData(EXPLearningNewsCommentDetail commentList) {
        if (adapter != null) {
            adapter.notifyByEXPLearningNewsCommentDetail(commentList);
        }
    }
}
