/*
 * Shows a two-column grid of hot material items, loaded page by page from CUrl.getHotMaterialList,
 * with pull-to-refresh and load-more driven by BGARefreshLayout. The layout's delegate callbacks
 * set currentPage and flag and then call initListData. Its response handlers read those same
 * fields to decide whether to replace or append items, and they update isHasMore and isFirstLoad.
 * Requests use the adapter and refreshLayout built in initView, so initView has to run before any
 * load. Tapping a cell opens the detail screen for that item's id.
 */
package com.ys.material.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.material.activity.MaterialDetailActivity;
import com.ys.material.adapter.MaterialGridListAdapter;
import com.ys.material.entity.EXPMaterialList;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialHotListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    MaterialGridListAdapter adapter;
    @ViewInject(R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;
    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private GridLayoutManager gridLayoutManager;

    /**
     * 1-based page number sent with each request; reset to 1 on refresh, advanced before each
     * load-more, and stepped back when a load-more ends in pareserError.
     */
    private int currentPage = 1;
    // 0: refresh (replace the list), 1: load more (append)
    private int flag = 0;

    /**
     * Becomes false only after an empty page or a -3 error while items are shown; refresh sets it
     * back to true, and load-more returns it to the layout.
     */
    private boolean isHasMore = true;
    /**
     * Gates the full-screen loading message; only a successful response clears it, so after a
     * failed first load the message appears again on the next attempt.
     */
    private boolean isFirstLoad = true;
    SimpleDateFormat date_formate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat time_formate = new SimpleDateFormat("MM月dd日");


    /**
     * The argument bundle is left empty; nothing in this class reads arguments.
     */
    public static MaterialHotListFragment getInstance() {
        MaterialHotListFragment sf = new MaterialHotListFragment();
        Bundle bundle = new Bundle();
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(alfandroid.dzuo.net.R.layout.material_hot_list_fragment, container, false);
    }

    @Override
    protected void initView() {

        adapter = new MaterialGridListAdapter(context, new MaterialGridListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPMaterialList data) {
                MaterialDetailActivity.toActivity(context,data.id);
            }
        });

        // Two columns, vertical, not reversed.
        gridLayoutManager = new GridLayoutManager(context,2, GridLayoutManager.VERTICAL,false);
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);


        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapter.getItem(gridLayoutManager.findFirstVisibleItemPosition());
            }
        });

    }


    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    @Override
    public void initData() {
        initListData();
    }

    protected void initListData() {
        // Sends the current page and a fixed page size of 16; the handlers read flag when the
        // response arrives, so callers set flag before calling here.
        String url = CUrl.getHotMaterialList;
        Map<String, String> post = new HashMap<>();

        post.put("currentPage", currentPage+"");
        post.put("pageSize", "16");

        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(post, url, new BaseParser<EXPMaterialList>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPMaterialList> list) {
                // Success clears the loading view and stops both the refresh and load-more
                // indicators, whichever one started the request.
                helper.restore();
                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                if (flag == 0) {
                    adapter.clear();
                }

                // Only an empty page stops paging: a short page of, say, 5 items leaves isHasMore
                // true, so the next load-more asks for the following page and stops when that one
                // comes back empty.
                if (list.size()<=0){
                    isHasMore=false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // On network and system failures currentPage keeps its advanced value, unlike in
                // pareserError below.
                showRetry(message, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String message) {
                showRetry(message, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                // Undoes the load-more advance: from page 2 a load-more asks for 3, and on error
                // currentPage returns to 2 so the next attempt asks for 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                // With code -3 a refresh empties the grid; if items remain, as after a load-more,
                // paging stops, otherwise the empty view is shown. Other codes only clear the
                // loading state.
                if (obj.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                    }

                    if (adapter.getItemCount()>0){
                        isHasMore = false;
                        helper.restore();
                    }else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    helper.restore();
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restarts from page 1 in replace mode and turns paging back on.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, and the value returned is whatever isHasMore
        // holds once initListData returns.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
