/*
 * Shows paged learning-news search results for the keyword passed in the intent. The keyword is
 * placed in search_edit, and each query posts that field's current text and the page number to
 * CUrl.getLearningNewsList, then feeds the parsed items to the RecyclerView adapter. The search
 * button, the keyboard search key, a new intent and pull-down all restart at page 1 with flag 0,
 * so the success callback replaces the list. Pull-up adds one to the page and sets flag 1, so
 * results are appended. isFirstLoad, showProgress and isHasMore are shared between these entry
 * points and the response callbacks.
 */
package com.ys.learnnews.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.learnnews.adapter.LearningNewsListAdapter;
import com.ys.learnnews.entity.EXPLearningNews;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearningNewsSearchResultActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.search_edit)
    EditText search_edit;
    @ViewInject(R.id.tv_search)
    TextView tv_search;
    @ViewInject(R.id.clear_search_text)
    ImageView clear_search_text;

    @ViewInject(com.hx.huanxin.R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    LearningNewsListAdapter adapter;

    /**
     * Page sent with the next request; it starts at 1 and every refresh path resets it to 1.
     */
    private int currentPage = 1;
    private int flag = 0;  //0代表刷新，1代表加载更多
    /**
     * Set to false when a page comes back empty, or when the -3 error arrives while rows are
     * already shown; onBGARefreshLayoutBeginLoadingMore returns it to the refresh layout.
     */
    private boolean isHasMore = true;// 是否有更多数据，初始为true，没有更多时更改为false
    private boolean isFirstLoad = true;// 是否是打开页面后的第一次加载数据，是：显示加载框、否：下拉顶部和上啦底部都显示刷新图标


    /**
     * Filled from the intent extra and put into search_edit, whose text the request sends.
     */
    private String keyWord = "";

    /**
     * Starts this screen with the given keyword under the "keyWord" extra, which setView and
     * onNewIntent both read.
     */
    public static void toActivity(Context context, String keyWord) {
        Intent intent = new Intent(context, LearningNewsSearchResultActivity.class);
        intent.putExtra("keyWord", keyWord);
        context.startActivity(intent);
    }


    /**
     * Reached when the activity is started again while it already exists; it takes the new
     * keyword, shows it and reloads from page 1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        keyWord = intent.getStringExtra("keyWord");
        search_edit.setText(keyWord);
        refreshAllData();
    }

    @Override
    protected int getContentView() {
        return R.layout.learningnews_search_result_activity;
    }

    @Override
    protected void setView() {
        keyWord = getIntent().getStringExtra("keyWord");
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAllData();
            }
        });
        adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPLearningNews data) {
                LearningNewsDetailsActivity.toActivity(context, data.id, data.url, "资讯详情");
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        // Returns true for every IME action, so the event is always consumed, but only
        // IME_ACTION_SEARCH runs a query; the other cases only log.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 仅搜索键触发查询
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        Log.e("BALLACK", "IME_ACTION_DONE");
                        break;
                    case EditorInfo.IME_ACTION_GO:
                        Log.e("BALLACK", "IME_ACTION_GO");
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        Log.e("BALLACK", "IME_ACTION_NEXT");
                        break;
                    case EditorInfo.IME_ACTION_NONE:
                        Log.e("BALLACK", "IME_ACTION_NONE");
                        break;
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        Log.e("BALLACK", "IME_ACTION_PREVIOUS");
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        Log.e("BALLACK", "IME_ACTION_SEARCH");
                        refreshAllData();
                        hideSoftKeyboard();
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        Log.e("BALLACK", "IME_ACTION_SEND");
                        break;
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        Log.e("BALLACK", "IME_ACTION_UNSPECIFIED");
                        break;
                }
                return true;
            }
        });
        // Shows the clear button only while the field has text, for example visible after typing
        // "a" and hidden after it is deleted.
        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = search_edit.getText().length();
                if (count > 0) {
                    clear_search_text.setVisibility(View.VISIBLE);
                } else {
                    clear_search_text.setVisibility(View.GONE);
                }
            }
        });
        clear_search_text.setVisibility(View.GONE);
        clear_search_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
            }
        });
        // Runs after the TextWatcher is attached, so the clear button matches the starting
        // keyword.
        search_edit.setText(keyWord);
    }

    /**
     * Restarts the search from page 1 with showProgress true, so once the first load is done a
     * progress dialog appears instead of the full-page loading view.
     */
    private void refreshAllData() {
        hideSoftKeyboard();
        currentPage = 1;
        flag = 0;
        showProgress = true;
        initListData();
    }

    /**
     * beginRefreshing calls onBGARefreshLayoutBeginRefreshing through the delegate set in setView,
     * so the first query goes through the pull-down path.
     */
    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    /**
     * Reused by every request; each call overwrites the same two keys, so the map never holds more
     * than keyWord and currentPage.
     */
    Map<String, String> search = new HashMap<String, String>();

    protected void initListData() {
        String url = CUrl.getLearningNewsList;
        // Reads the edit field rather than keyWord, so whatever the user has typed since opening
        // is what gets searched.
        search.put("keyWord", "" + search_edit.getText().toString());
        search.put("currentPage", "" + currentPage);
        // Only one indicator is chosen: the full-page loader before any success, otherwise the
        // dialog when showProgress is true. Pull-to-refresh and load-more set showProgress to
        // false and rely on the refresh layout's own indicator.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        } else if (showProgress) {
            showProgressDialog("", false);
        }
        HttpUtil.post(search, url, new BaseParser<EXPLearningNews>() {

            @Override
            public void pareserAll(CoreDomain obj, List<EXPLearningNews> data) {
                helper.restore();
                closeProgressDialog();
                isFirstLoad = false;
                refreshLayout.endRefreshing();// 结束刷新
                refreshLayout.endLoadingMore();// 结束上啦加载

                // On refresh the old rows are dropped and isHasMore is reset before the new page
                // is added. For example, if page 3 was showing and the user pulls down, the list
                // shows only the new page 1.
                if (flag == 0) {
                    BGARefreshScrollingUtil.scrollToTop(listView);
                    adapter.clear();
                    isHasMore = true;
                }

                // An empty page marks the end, so the next pull-up returns false from
                // onBGARefreshLayoutBeginLoadingMore.
                if (data.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(data);
            }

            @Override
            public void pareserNetWorkError(String msg) {
                showRetry(msg, "initListData");
                closeProgressDialog();
                refreshLayout.endRefreshing();// 结束刷新
                refreshLayout.endLoadingMore();// 结束上啦加载
            }

            @Override
            public void pareserSystemError(String msg) {
                showRetry(msg, "initListData");
                closeProgressDialog();
                refreshLayout.endRefreshing();// 结束刷新
                refreshLayout.endLoadingMore();// 结束上啦加载
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {

                // For code -3 during a refresh, the list is emptied first. If rows remain, which
                // only happens while loading more, the list is kept and paging stops; otherwise
                // the empty view is shown. Any other code just restores the content view.
                if (obj.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                    }

                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(msg, "initListData");
                    }
                } else {
                    helper.restore();
                }
                closeProgressDialog();
                refreshLayout.endRefreshing();// 结束刷新
                refreshLayout.endLoadingMore();// 结束上啦加载
            }
        });
    }

    Boolean showProgress = false;

    //刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        showProgress = false;
        initListData();
    }

    //加载
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage += 1;
        flag = 1;
        showProgress = false;
        initListData();
        return isHasMore;
    }
}
