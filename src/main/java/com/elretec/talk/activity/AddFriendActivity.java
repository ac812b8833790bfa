/*
 * Searches all users by keyword one page at a time and shows the results in a list with
 * pull-to-refresh and load-more; tapping a user opens that user's detail screen. A search, a
 * refresh and a load-more each set query, currentPage and flag, then call initListData.
 * initListData posts the page number and keyword, and its callbacks either replace the list (flag
 * 0) or append to it (flag 1). isHasMore stops load-more once an empty page or server code -3
 * comes back. A failed load-more steps currentPage back, so the next attempt asks for the same
 * page again.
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
import com.elretec.talk.adapter.SearchFirendsUserListAdapter;
import com.elretec.talk.entity.ExportUserBase;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private String query = "";
    private int currentPage = 1; //加载第几页的数据

    /**
     * The response callbacks read this field when the reply arrives rather than keeping a copy per
     * request, so it must still hold the value set for the request being answered.
     */
    private int flag = 0; //第一页为0 需要清空数据 上拉为1


    /**
     * Set back to true whenever a first-page request starts, and cleared by an empty page or an
     * error with code -3; while it is false, load-more returns without a request.
     */
    private boolean isHasMore = true;
    /**
     * Only a successful response clears this, so after a failed first request the next one still
     * uses the full-screen loading view instead of the dialog.
     */
    private boolean isFirstLoad = true;


    private BGARefreshLayout refreshLayout;

    private RecyclerView listView;
    SearchEdt mEtSearch;
    SearchFirendsUserListAdapter adapter;
    private String pname;

    @Override
    protected int getContentView() {
        return R.layout.talk_addfriend_activity;
    }

    public static void toActivity(Context src) {
        Intent intent = new Intent(src, AddFriendActivity.class);
        src.startActivity(intent);
    }

    @Override
    protected void setView() {
        setHeadText("添加好友");
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);
        mEtSearch = (SearchEdt) findViewById(R.id.mEtSearch);
        // Both callbacks reset paging the same way, so every text change as well as an explicit
        // search starts a new first-page request; only onSearch hides the keyboard.
        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String text) {
                hideSoftKeyboard();
                // adapter is assigned further down in setView, but these callbacks only run on
                // later user input, so it exists by then.
                adapter.clear();
                query = text;
                currentPage = 1;
                flag = 0;
                initListData(true);
            }

            @Override
            public void afterTextChanged(String text) {
                adapter.clear();
                query = text;
                currentPage = 1;
                flag = 0;
                initListData(true);
            }
        });
        adapter = new SearchFirendsUserListAdapter(context, new SearchFirendsUserListAdapter.OnSelectListener() {

            @Override
            public void onItemClick(ExportUserBase data) {
                UserDetailActivity.toActivity(context, data.id);
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    /**
     * No request starts here; the list stays empty until a search or a refresh gesture.
     */
    @Override
    public void initData() {
    }

    /**
     * @param showProgessPar 是否显示progessdialog
     */
    protected void initListData(Boolean showProgessPar) {
        String url = CUrl.getAllUserList;
        Map<String, String> post = new HashMap<String, String>();
        // currentPage is sent as text, e.g. "2" for the second load-more page after a first page.
        post.put("currentPage", "" + currentPage);
        post.put("keyWord", "" + query);
        // A new first page reopens paging even if an earlier query had run out of results.
        if (flag == 0) {
            isHasMore = true;
        }
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        } else {
            // Searches pass true; the refresh gestures pass false because the refresh layout
            // already shows its own indicator.
            if (showProgessPar) {
                showProgressDialog("正在加载数据", true);
            }
        }

        HttpUtil.post(post, url, new BaseParser<ExportUserBase>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportUserBase> list) {
                helper.restore();
                isFirstLoad = false;
                // The refresh gesture does not clear the adapter beforehand, so the first page
                // must clear it here before adding results and scrolling back to the top.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }
                // Only an empty page ends paging. A short but non-empty page still allows one more
                // load-more, which then returns empty.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }
                // Both end calls run because the same callback serves refresh and load-more, and
                // only one of them is in progress.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                closeProgressDialog();
            }

            @Override
            public void pareserNetWorkError(String message) {
                helper.showEmpty(message);
                // Example: a load-more for page 3 fails, so currentPage goes back from 3 to 2, and
                // the next load-more increments it to 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                closeProgressDialog();
            }

            @Override
            public void pareserSystemError(String message) {
                // System errors get the same handling as network errors, including the page
                // rollback.
                pareserNetWorkError(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (flag == 0) {
                    adapter.clear();
                }
                // A server code of -3 is the other end-of-data signal besides an empty list.
                if (obj != null && obj.getCode() == -3) {
                    isHasMore = false;
                }
                if (flag == 1) {
                    currentPage--;
                }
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
        currentPage = 1;
        flag = 0;
        initListData(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns before touching currentPage, so the page counter stops at the last requested
        // page.
        if (!isHasMore) {
            return false;
        }
        currentPage++;
        flag = 1;
        initListData(false);
        // isHasMore is true here, so this return is always true.
        return isHasMore;
    }
}
