/*
 * Shows a paged, pull-to-refresh list of group rank entries fetched from CUrl.getRankImGroupList.
 * initListData posts currentPage and, on success, either replaces the adapter's rows or appends
 * them, depending on flag. The two BGARefreshLayout callbacks set currentPage, flag and isHasMore
 * before calling it, so these three fields are the state a gesture shares with the response that
 * answers it. The loading overlay appears only while isFirstLoad is true, that is, until the first
 * successful response.
 */
package com.ys.learnnews.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.learnnews.adapter.PartyScoreRankListAdapter;
import com.ys.learnnews.entity.EXPRankImGroup;
import com.ys.learnnews.entity.ScoreRank;
import com.ys.util.CUrl;

import core.adapter.ArrayWapperRecycleAdapter;
import core.po.CoreDomain;
import core.util.PostResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupRankFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(alfandroid.dzuo.net.R.id.menu1)
    private TextView menu1;
    @ViewInject(alfandroid.dzuo.net.R.id.menu2)
    private TextView menu2;
    @ViewInject(alfandroid.dzuo.net.R.id.menu3)
    private TextView menu3;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private ArrayWapperRecycleAdapter adapter;
    private int currentPage = 1;//分页点
    private int flag = 0;//初始的信息 1是在分页 0不是在分页
    /**
     * Lowered when a later page comes back empty, or on result code 3 while rows are shown; only
     * pull-to-refresh sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Cleared only on success, so after a failed first load the next request shows the loading
     * overlay again.
     */
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(alfandroid.dzuo.net.R.layout.group_rank_fragment, container, false);
    }

    public static GroupRankFragment getInstance() {
        GroupRankFragment fragment = new GroupRankFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // initListData's callbacks use adapter and refreshLayout, so both must be set up here
        // before any request is made.
        adapter = new PartyScoreRankListAdapter(context, new PartyScoreRankListAdapter.OnClickListener() {
            @Override
            public void onclick(ScoreRank data) {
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
        initListData();
    }

    protected void initListData() {
        Map<String, String> post = new HashMap<>();
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        String url = CUrl.getRankImGroupList;
        postData(url, post, new PostResultListener<List<EXPRankImGroup>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPRankImGroup> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // flag 0 means a first load or refresh, so the page replaces the rows. Otherwise
                // the page is appended, and an empty page ends paging; for example, page 4
                // returning 0 rows sets isHasMore to false.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                } else {
                    if(list.size()<=0){
                        isHasMore=false;
                    }
                    adapter.addAll(list);
                }
            }

            @Override
            public void error(CoreDomain obj, String message) {
                helper.restore();
                // Undoes the load-more increment so the same page is asked for again next time: a
                // failed request for page 3 leaves currentPage at 2. The page is never stepped
                // below 1.
                if (flag == 1 && currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                // Only result code 3 touches isHasMore, and only when the list already has rows. Any
                // other failure leaves isHasMore as it is.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both indicators are stopped on every failure, so no spinner stays visible.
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
        // Refresh restarts from page 1 in replace mode and re-enables paging.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Steps to the next page and switches to append mode before requesting it. The returned
        // isHasMore is read after initListData is called; only a response callback lowers it, and
        // only refresh raises it.
        currentPage = currentPage + 1;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
