/*
 * Shows a pull-to-refresh list of activities fetched page by page from CUrl.getHotActivityList,
 * and opens the detail screen for a tapped item. The refresh layout's delegate callbacks set
 * currentPage and flag and then call initListData. The success and error callbacks of initListData
 * read flag to decide whether to replace the adapter's items or append to them. currentPage, flag,
 * isHasMore and isFirstLoad are shared between those delegate callbacks and the responses.
 */
package com.ys.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.ys.activity.adapter.NewsActivityListAdapter;
import com.ys.activity.entity.EXPActivity;
import com.elretec.base.CBaseActivity;
import com.ys.util.CUrl;

import core.adapter.ArrayWapperRecycleAdapter;
import core.po.CoreDomain;
import core.util.PostResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotActivityListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private ArrayWapperRecycleAdapter adapter;
    //加载类型 0 刷新 1 加载更多
    private int currentPage = 1;
    /**
     * Set to 0 by pull-to-refresh and to 1 by load-more; its starting value of 0 makes the first
     * load replace the list rather than append to it.
     */
    private int flag = 0;
    /**
     * Cleared when a load-more page comes back empty, or when the server answers with code 3 while
     * the list already has items; refresh sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full-screen loading view; later requests rely on the
     * refresh layout's own indicators.
     */
    private boolean isFirstLoad = true;
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, HotActivityListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        setHeadText("人气榜");
        adapter=new NewsActivityListAdapter(context, new NewsActivityListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPActivity data) {
                ActivityDetailNewActivity.toActivity(context,data.id);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    protected int getContentView() {
        return alfandroid.dzuo.net.R.layout.hot_activity_list_activity;
    }

    @Override
    public void initData() {
        initListData();
    }

    /**
     * 初始化列表数据
     */
    protected void initListData() {
        Map<String, String> post = new HashMap<String, String>();
        post.put("currentPage", currentPage + "");
        if(isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        String url = CUrl.getHotActivityList;

        postData(url, post, new PostResultListener<List<EXPActivity>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPActivity> obj) {
                helper.restore();
                isFirstLoad = false;
                // Both indicators are ended whichever gesture started the request, so neither
                // keeps spinning.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(obj);
                } else {
                    // An empty page on load-more marks the end: if page 3 returns 0 items,
                    // isHasMore becomes false.
                    if (obj.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(obj);
                }
            }

            @Override
            public void error(CoreDomain obj, String message) {
                helper.restore();
                if (flag == 1) {
                    // Undoes the increment made by load-more so the next attempt asks for the same
                    // page: if page 3 fails, currentPage drops back to 2 and the next load-more
                    // requests 3 again.
                    currentPage--;
                }
                //没有数据时
                if (obj != null && obj.getCode()==3) {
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
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh restarts from page 1 and allows load-more again.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        // Returns isHasMore as it stands now; the request just started changes it only inside its
        // callbacks.
        return isHasMore;
    }
}
