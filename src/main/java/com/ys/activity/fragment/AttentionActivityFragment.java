/*
 * Shows the user's followed activities as a paged list with pull-down refresh and load-more.
 * initView builds the adapter, which opens the detail screen for a tapped item, and registers this
 * fragment as the refresh layout's delegate. The refresh and load-more callbacks set currentPage
 * and flag before calling initListData, and the response callback reads flag to decide whether the
 * page replaces or extends the list. isFirstLoad limits the full loading overlay to requests made
 * before the first successful response.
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

import core.adapter.ArrayWapperRecycleAdapter;
import core.po.CoreDomain;
import core.util.PostResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    活动-关注
 */
public class AttentionActivityFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{



    /**
     * Takes no arguments; getInstance is the factory the rest of the code uses.
     */
    public AttentionActivityFragment() {
        // Required empty public constructor
    }

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * Declared with the base adapter type but holds a NewsActivityListAdapter; only clear, addAll
     * and getItemCount are called on it here.
     */
    private ArrayWapperRecycleAdapter adapter;
    /**
     * Page numbers start at 1: a refresh resets to 1, load-more raises it before the request, and
     * a failed load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * Read when the response arrives, not when the request is sent, so it must be set before
     * initListData is called.
     */
    private int flag = 0; // 0刷新 1加载更多
    private boolean isHasMore = true; // 是否有更多
    private boolean isFirstLoad = true; // 是否是第一次初始化页面


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(alfandroid.dzuo.net.R.layout.attention_activity_fragment, container, false);
    }


    /**
     * The Bundle is attached empty; this fragment reads no arguments.
     */
    public static AttentionActivityFragment getInstance() {

        AttentionActivityFragment fragment = new AttentionActivityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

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
        // Requests directly with the field defaults (page 1, flag 0), so the first response
        // replaces the list.
        initListData();
    }

    protected void initListData() {
        Map<String, String> post = new HashMap<>();
        post.put("currentPage", "" + currentPage); // 当前页
        // isFirstLoad becomes false only on success, so after a failed first load the next request
        // shows the overlay again.
        if(isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        String url = CUrl.getAttentionActivityList;
        postData(url,post,new PostResultListener<List<EXPActivity>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPActivity> list) {
                helper.restore();
                isFirstLoad = false;
                // Both are ended because either a refresh or a load-more may be the request that
                // finished.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                } else {
                    // Only a load-more that returns an empty page ends paging; a pull-down refresh
                    // starts it again.
                    if (list.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(list);
                }
            }

            @Override
            public void error(CoreDomain obj, String message) {
                helper.restore();
                // Example: load-more raised the page from 2 to 3 and failed, so it drops back to 2
                // and the next load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                // Code -3 counts as no data: with items already shown it stops paging, with none
                // it shows the empty view. Any other error only clears the overlay and the loading
                // indicators.
                if(obj !=null && obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty("暂无关注", "initListData");
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down refresh starts over from page 1 and allows paging again.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Once paging has ended, no request is sent and false is returned.
        if (!isHasMore) {
            return false;
        }
        currentPage++;
        flag = 1;
        initListData();
        // Still true at this point, because the request finishes later and only its callback can
        // clear the flag.
        return isHasMore;
    }
}
