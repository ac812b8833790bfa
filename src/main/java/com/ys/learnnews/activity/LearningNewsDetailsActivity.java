/*
 * Shows one article: it loads the article's URL into an embedded web view, fetches the article's
 * detail record and a paged comment list from the server, and offers collect, write-comment,
 * comment-list and share actions from a bottom bar. setView wires the views and listeners and
 * shows a loading overlay. initData sends the first comment-page request and the detail request at
 * the same time, so their replies can arrive in either order. The detail record kept in
 * articleDetailJson is shared by the bottom bar handlers and every post callback. After a
 * successful post, those callbacks change its counters locally rather than fetching the record
 * again. Comment paging runs through currentPage, flag and isHasMore, driven by the refresh
 * layout's load-more callback.
 */
package com.ys.learnnews.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;
import com.elretec.base.CBaseActivity;
import com.ys.learnnews.adapter.LearningNewsCommentListAdapter;
import com.ys.learnnews.dialog.WriteCommentDialog;
import com.ys.learnnews.entity.EXPLearningNewsCommentDetail;
import com.ys.learnnews.entity.EXPLearningNewsCommentList;
import com.ys.learnnews.entity.EXPLearningNewsDetail;
import com.ys.learnnews.view.NewsDetailBottomView;
import com.ys.util.CUrl;

import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.PostResultListener;
import core.util.StatusBarUtil;
import core.view.BorderScrollView;
import core.webview.TencentWebView;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syderix.ShareUtils;

/**
 * Description: 学习强国图文新闻
 */

public class LearningNewsDetailsActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Arguments travel in the Intent's extras, and setView copies them into these static fields, so
     * a screen that the system recreates gets them back. Each setView overwrites them.
     */
    static String articleUrl;
    static String articleId;
    static String articleTitle;

    /**
     * Puts the three values in the extras under the keys that setView reads back, so the key
     * strings must match on both sides.
     */
    public static void toActivity(Context context, String aId, String aUrl, String aTitle) {
        Intent intent = new Intent(context, LearningNewsDetailsActivity.class);
        intent.putExtra("articleId", aId).putExtra("articleUrl", aUrl).putExtra("articleTitle", aTitle);
        context.startActivity(intent);
    }

    @ViewInject(R.id.webview)
    TencentWebView webView;
    @ViewInject(R.id.borderScrollView)
    BorderScrollView borderScrollView;
    @ViewInject(R.id.gridview)
    ExGridView gridview;
    @ViewInject(R.id.comment_title)
    View comment_title;
    @ViewInject(R.id.newsDetailBottomView)
    NewsDetailBottomView newsDetailBottomView;

    @ViewInject(R.id.head_title)
    TextView head_title;

    @ViewInject(R.id.head_goback)
    ImageView head_goback;

    @ViewInject(R.id.progressBar)
    ImageView progressBar;

    private LearningNewsCommentListAdapter adapter;

    private EXPLearningNewsDetail articleDetailJson;

    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private AnimationDrawable mHeaderChrysanthemumAd;

    @Override
    protected int getContentView() {
        return R.layout.learningnews_details;
    }
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(context, Color.rgb(255,255,255), 45);
    }
    @Override
    protected void setView() {
        articleId = getIntent().getStringExtra("articleId");
        articleUrl = getIntent().getStringExtra("articleUrl");
        articleTitle = getIntent().getStringExtra("articleTitle");
        // The loading helper set up over the refresh layout is shown at the end of setView and
        // restored by the web view's progress listener.
        initLoadViewHelper(refreshLayout);

        progressBar.setVisibility(View.INVISIBLE);
        // Keeps the progress image's animation drawable so the detail request's callbacks can stop
        // it.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();

        head_title.setText("");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                newProgress = i;
                // Once page progress passes 80 the hidden comment grid is shown and the loading
                // overlay is restored; progress 81 triggers this and 80 does not, and every later
                // update above 80 repeats it.
                if (newProgress > 80) {
                    gridview.setVisibility(View.VISIBLE);
                    helper.restore();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

            }
        });
        // -1: default cache mode
        webView.setCacheMode(-1);
        // A failure in loadUrl is printed and swallowed, so the comment list and the bottom bar
        // below are still wired.
        try {
            webView.loadUrl(articleUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In each comment row, support sends a like for that comment and a click opens the
        // comment's detail screen by its id.
        adapter = new LearningNewsCommentListAdapter(context, new LearningNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPLearningNewsCommentList data) {
                saveSupportComment(data);
            }

            @Override
            public void onHeadImageClick(EXPLearningNewsCommentList data) {

            }

            @Override
            public void onClick(EXPLearningNewsCommentList data) {
                LearningNewsCommentDetailActivity.toActivity(context, data.id);
            }
        });
        gridview.setFocusable(false);
        gridview.setAdapter(adapter);
        // Stays hidden until the web view reports progress above 80.
        gridview.setVisibility(View.INVISIBLE);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        helper.showLoading("正在加载");

        newsDetailBottomView.setNewsDetailBottomViewLinstener(new NewsDetailBottomView.NewsDetailBottomViewLinstener() {
            @Override
            public void onCollectClick() {
                // Collecting and writing a comment both need a logged-in user; otherwise the login
                // screen opens and the action stops there.
                if (!appContext.isLogin()) //如果没登录，则提示去登录
                {
                    startLogin();
                    return;
                }
                addCollect();

            }

            @Override
            public void onWriteCommentClick() {
                if (!appContext.isLogin()) //如果没登录，则提示去登录
                {
                    startLogin();
                    return;
                }
                // The dialog is given a minimum length of 2 characters and its hint text;
                // submitted text goes to addComment with a null parent, so it posts a top-level
                // comment.
                new WriteCommentDialog(context, "评论不能少于2个字符",
                        new WriteCommentDialog.OnSelectSuccess() {
                            @Override
                            public void succress(String text) {
                                addComment(text, null);
                            }
                        }, 2).show();

            }

            @Override
            public void onCommentClick() {
                LearningNewsCommentListActivity.toActivity(context, articleId);
            }

            @Override
            public void onShareClick() {
                // Sharing needs the detail record, which only arrives after the asynchronous
                // detail request succeeds.
                if (articleDetailJson == null) {
                    showToastMsg("暂时没准备好，请稍等一下");
                    return;
                }
                ShareUtils.shareOther(context, articleDetailJson.share_title, articleDetailJson.share_content, articleDetailJson.shareUrl, articleDetailJson.photo, null);
            }
        });


    }

    @Event(value = {R.id.head_goback})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Marks the article as studied on the server; on success it sets isStudy on the cached record
     * and runs setData again to refresh the bottom bar.
     */
    private void study() {
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + articleId);

        showProgressDialog("正在提交", false);
        postData(CUrl.saveStudyLearningNews, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String object) {
                showToastMsg(coreDomain.getMessage());

                closeProgressDialog();
                if (articleDetailJson != null) {
                    articleDetailJson.isStudy = true;
                }
                setData(articleDetailJson);
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }


    /**
     * Posts a comment on the article, or a reply when comment2 is given, by adding its id as
     * commentId.
     */
    private void addComment(String comment, final EXPLearningNewsCommentList comment2) {

        Map<String, String> post = new HashMap<>();
        post.put("newsId", "" + articleId);
        if (comment2 != null) {
            post.put("commentId", "" + comment2.id);
        }
        // The emptiness check comes after the map is built but before any request, so empty text
        // shows a toast and sends nothing.
        if (CommonUtil.isNullOrEmpty(comment)) {
            showToastMsg("评论内容不能为空");
            return;
        }

        post.put("content", "" + comment);

        showProgressDialog("正在提交评论", false);
        postData(CUrl.saveWriteLearningNewsComment, post, new PostResultListener<EXPLearningNewsCommentList>() {
            @Override
            public void success(CoreDomain coreDomain, EXPLearningNewsCommentList object) {
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();

                // All local updates are skipped while the detail record has not loaded. A reply
                // raises the parent's child_count and redraws that row. A top-level comment is put
                // first in both the cached list and the adapter. The view then scrolls to the top
                // of the grid so the new comment is visible.
                if (articleDetailJson != null) {
                    articleDetailJson.comment_count++;
                    if (object != null) {
                        if (comment2 != null) {
                            comment2.child_count++;
                            adapter.onDataChange(comment2);
                        } else {
                            if (articleDetailJson.comments != null) {
                                articleDetailJson.comments.add(0, object);
                            }
                            adapter.insert(object, 0);
                        }
                    }
                    borderScrollView.smoothScrollTo(0, gridview.getTop());
                }
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * Posts a like for the article; on success the cached support count rises by one.
     */
    private void addZan() {

        Map<String, String> post = new HashMap<>();
        post.put("id", "" + articleId);

        showProgressDialog("正在提交", false);
        postData(CUrl.saveSupportLearningNews, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson != null) {
                    articleDetailJson.support += 1;
                }
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * Toggles the article's collected state on the server, which answers with a string read
     * through null2Boolean.
     */
    private void addCollect() {

        Map<String, String> post = new HashMap<>();
        post.put("id", "" + articleId);

        showProgressDialog("正在提交", false);
        postData(CUrl.saveCollectLearningNews, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson != null) {
                    // The server's reply decides the new state and the counter; for example, a
                    // collect count of 5 becomes 6 on true and 4 on false.
                    articleDetailJson.collected = CommonUtil.null2Boolean(object);
                    newsDetailBottomView.setCollect(articleDetailJson.collected);

                    if (CommonUtil.null2Boolean(object)) {
                        articleDetailJson.collect += 1;
                    } else {
                        articleDetailJson.collect -= 1;
                    }
                }
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }


    /**
     * Likes one comment; the row's count goes up and the row is redrawn only when the server's
     * reply reads as true.
     */
    private void saveSupportComment(final EXPLearningNewsCommentList comment) {

        Map<String, String> post = new HashMap<>();
        post.put("id", "" + comment.id);

        showProgressDialog("正在提交", false);
        postData(CUrl.saveSupportLearningComment, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (CommonUtil.null2Boolean(object)) {
                    comment.comment_support++;
                    adapter.onDataChange(comment);
                }
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    @Override
    public void initData() {
        initCommnetListData();
        Map<String, String> parm = new HashMap<>();
        parm.put("id", "" + articleId);

        postData(CUrl.getLearningNewsDetail, parm, new PostResultListener<EXPLearningNewsDetail>() {


            @Override
            public void success(CoreDomain coreDomain, final EXPLearningNewsDetail data) {
                // Stops the spinner, then applies the detail 100 ms later through a Handler on the
                // current thread's looper.
                mHeaderChrysanthemumAd.stop();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setData(data);
                    }
                }, 100);

            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                // On failure the progress image is hidden and its animation stopped; the record
                // stays null, so sharing keeps showing its wait message.
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
            }
        });


    }

    //分页获取数据
    private int currentPage = 1;
    private boolean isHasMore = true;
    private int flag = 0;// 0是从开始获取数据，1是继续获取数据

    protected void initCommnetListData() {


        String url = CUrl.getLearningNewsCommentList;

        Map<String, String> post = new HashMap<>();
        post.put("newsId", "" + articleId);
        post.put("currentPage", "" + currentPage);

        postData(url, post, new PostResultListener<List<EXPLearningNewsCommentList>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPLearningNewsCommentList> object) {

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // With flag 0 the reply replaces the list, and with flag 1 it is appended to it.
                if (flag == 0)
                    adapter.clear();
                // An empty page means no further pages, so later load-more calls report false.
                if (object.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(object);

            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                // A failed load-more rolls the page number back so the next attempt asks for the
                // same page again; for example, page 3 fails, currentPage returns to 2, and the
                // next load-more requests 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                if (coreDomain != null && coreDomain.getCode() == 3)//code为3则为没有更多了
                {
                    // The end of the list is marked only when some comments are already shown.
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }


    /**
     * Stores the record for the share and counter updates, passes it to the bottom bar, and shows
     * the comment heading only when the record carries at least one comment.
     */
    protected void setData(final EXPLearningNewsDetail object) {

        articleDetailJson = object;
        newsDetailBottomView.setData(object);
        comment_title.setVisibility(View.GONE);
        if (object.comments != null && object.comments.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
        } else {
            comment_title.setVisibility(View.GONE);
        }


        if (object.isStudy) {
            boolean isLogined = appContext.isLogin();
        }
        newsDetailBottomView.setCollect(object.collected);

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    /**
     * Moves to the next page in append mode and sends the request. The value returned is read
     * before that reply arrives, so it reflects the result of earlier pages.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initCommnetListData();
        return isHasMore;
    }


    @Override
    protected void onDestroy() {
        // The web view's own lifecycle calls are forwarded before the activity's.
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        webView.onStop();
        super.onStop();
    }

    /**
     * Records the orientation in screenModel, which onBackPressed reads: 0 means portrait and 1
     * means landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenModel = 0;
        } else {
            getResources().getConfiguration();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenModel = 1;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves fullscreen and forces portrait instead of closing; only in
        // portrait does back close the screen.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();

        }
    }


    int newProgress = 0;
    private int screenModel = 0;

    private int oldScorllPos = 0;

    /**
     * These public hooks let other screens push comment changes into the list; they do nothing
     * until setView has built the adapter.
     */
    public void updateComment(EXPLearningNewsCommentList data) {
        if (adapter != null)
            adapter.updateComment(data);
    }

    public void insertComment(EXPLearningNewsCommentList data) {
        if (adapter != null)
            adapter.insert(data, 0);
    }

    public void updateData(final EXPLearningNewsCommentDetail data) {
        if (adapter != null) {
            adapter.notifyByEXPLearningNewsCommentDetail(data);
        }
    }
}
