/*
 * Shows a paged list of activities filtered by a status number passed in the fragment arguments.
 * The first load goes through the refresh layout, so it takes the same reset path as a pull-down
 * refresh. Each request sends currentPage and the status, and the callback replaces the list on a
 * refresh (flag 0) or appends on load-more (flag 1). Any empty page ends paging. removeById lets
 * callers drop items by id.
 */
package com.ys.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.ys.activity.activity.ActivityDetailNewActivity;
import com.ys.activity.adapter.NewsActivityListAdapter;
import com.ys.activity.entity.EXPActivity;
import com.elretec.base.CBaseFragment;
import com.ys.util.CUrl;

import core.po.CoreDomain;
import core.util.PostResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动
 */
public class UserActivityListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * The value is stored under "state", read back in onCreateView and sent to the server as
     * "status".
     */
    public static UserActivityListFragment getInstance(int state) {

        UserActivityListFragment fragment = new UserActivityListFragment();
        Bundle b = new Bundle();
        b.putInt("state", state); // 状态
        fragment.setArguments(b);
        return fragment;

    }

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private NewsActivityListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0; // 0刷新 1加载更多
    private boolean isHasMore = true; // 是否有更多
    private boolean isFirstLoad = true; // 是否是第一次初始化页面
    private int state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without arguments, state keeps its default of 0.
        if (getArguments() != null) {
            state = getArguments().getInt("state", 0);

        }
        View rootView = inflater.inflate(alfandroid.dzuo.net.R.layout.common_list_noappbar, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        adapter = new NewsActivityListAdapter(context, new NewsActivityListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPActivity data) {
                ActivityDetailNewActivity.toActivity(context, data.id);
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
        // beginRefreshing invokes onBGARefreshLayoutBeginRefreshing, which resets the page state
        // before requesting, so the first load shows the refresh header.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {

        String url = CUrl.getUserActivityList;
        Map<String, String> post = new HashMap<>();
        post.put("currentPage", "" + currentPage); // 当前页
        post.put("status", "" + state); // 状态
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        postData(url, post, new PostResultListener<List<EXPActivity>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPActivity> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Unlike a load-more, a refresh clears the list first. Example: page 3 returns
                // zero items, so the list stays as it is and isHasMore turns false.
                if (flag == 0) {
                    adapter.clear();
                }
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void error(CoreDomain obj, String message) {
                // Rolls back the page raised by a load-more, so the same page is asked for next
                // time.
                if (flag == 1) {
                    currentPage--;
                }

                // For code -3 only the overlay is cleared, and paging stops if items are already
                // shown. Every other error shows the server message as the empty view, with
                // initListData passed by name.
                if(obj !=null && obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                    }
                    helper.restore();
                } else {
                    showEmpty(message, "initListData");
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // There is no isHasMore check here: the page always advances and a request is sent, and
        // the current flag is returned.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    //根据id删除数据
    public void removeById(String orderId) {
        // Matches are collected first and removed in one call after the loop, so the list is not
        // changed while it is being iterated. Every item whose id equals orderId is removed.
        // Before initView the adapter is null and nothing happens.
        if (adapter != null) {
            List<EXPActivity> rmDatas = new ArrayList<EXPActivity>();
            List<EXPActivity> sourceDatas = adapter.getmObjects();
            for (EXPActivity data : sourceDatas) {
                if (data.id.equals(orderId)) {
                    rmDatas.add(data);
                }
            }
            adapter.remove(rmDatas);
        }

    }
}
