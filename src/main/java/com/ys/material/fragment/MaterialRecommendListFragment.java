/*
 * Shows the recommended-materials screen: a two-column grid loaded page by page from
 * CUrl.getRecommendMaterialList, with pull-to-refresh and load-more through BGARefreshLayout. It
 * also has a publish button that opens the write screen, a search icon that opens search, and a
 * label showing the date of the first visible item while scrolling. Paging state lives in
 * currentPage, flag, isHasMore and isFirstLoad, which the delegate callbacks set before calling
 * initListData. The response handlers then read those fields to replace or append items. Unlike
 * the other list fragments here, an error with code -3 does not step the page back.
 */
package com.ys.material.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.material.activity.MaterialDetailActivity;
import com.ys.material.activity.MaterialSearchListActivity;
import com.ys.material.activity.WriteMaterialActivity;
import com.ys.material.adapter.MaterialGridListAdapter;
import com.ys.material.entity.EXPMaterialList;
import com.ys.material.view.MaterialBannerView;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialRecommendListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    MaterialGridListAdapter adapter;
    @ViewInject(R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;
    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private GridLayoutManager gridLayoutManager;
    @ViewInject(alfandroid.dzuo.net.R.id.time_tag)
    TextView time_tag;
    @ViewInject(alfandroid.dzuo.net.R.id.materialBannerView)
    MaterialBannerView materialBannerView;

    /**
     * 1-based page number; reset by refresh, advanced by load-more, and stepped back only for
     * load-more errors whose code is not -3.
     */
    private int currentPage = 1;
    // 0: refresh (replace the list), 1: load more (append)
    private int flag = 0;

    /**
     * Turned off by an empty page or by a -3 error while items are shown; refresh turns it back
     * on, and load-more returns it.
     */
    private boolean isHasMore = true;
    /**
     * Limits the full-screen loading message to the first load; only success clears it, so failed
     * first loads show it again on retry.
     */
    private boolean isFirstLoad = true;

    @ViewInject(alfandroid.dzuo.net.R.id.search_img)
    ImageView search_img;
    @ViewInject(alfandroid.dzuo.net.R.id.pub_tv)
    TextView pub_tv;

    SimpleDateFormat date_formate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat time_formate = new SimpleDateFormat("MM月dd日");


    /**
     * No arguments are stored; the bundle is empty.
     */
    public static MaterialRecommendListFragment getInstance() {
        MaterialRecommendListFragment sf = new MaterialRecommendListFragment();
        Bundle bundle = new Bundle();
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(alfandroid.dzuo.net.R.layout.materia_recommend_list_fragment, container, false);
    }

    @Override
    protected void initView() {

        adapter = new MaterialGridListAdapter(context, new MaterialGridListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPMaterialList data) {
                MaterialDetailActivity.toActivity(context, data.id);
            }
        });

        // Two columns, vertical, in normal order.
        gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        // Blank until the first scroll event supplies a date.
        time_tag.setText("");
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the grid is empty, findFirstVisibleItemPosition gives -1; the null check
                // means only a real item changes the label.
                EXPMaterialList data = adapter.getItem(gridLayoutManager.findFirstVisibleItemPosition());
                if (data != null) {
                    try {
                        // Formats addTime as month and day; any exception from format is
                        // swallowed, leaving the label as it was.
                        time_tag.setText(time_formate.format(data.addTime));
                    } catch (Exception e) {

                    }
                }
            }
        });

        pub_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the write screen with an empty string argument.
                WriteMaterialActivity.toActivity(context, "");
            }
        });
        search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialSearchListActivity.toActivity(context);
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
        // Sends the page number and a page size of 16; flag must already be set, since the
        // handlers read it when the response arrives.
        String url = CUrl.getRecommendMaterialList;
        Map<String, String> post = new HashMap<>();

        post.put("currentPage", currentPage + "");
        post.put("pageSize", "16");

        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(post, url, new BaseParser<EXPMaterialList>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPMaterialList> list) {
                // Success clears the loading view and both the refresh and load-more indicators
                // before the items change.
                helper.restore();
                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                if (flag == 0) {
                    adapter.clear();
                }

                // Paging ends only on an empty page; a final page of, say, 7 items keeps isHasMore
                // true until the following request returns nothing.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system failures show a retry view; currentPage is not stepped back
                // on these paths.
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
                // With code -3 the page stays advanced: a load-more from page 4 to 5 that gets -3
                // leaves currentPage at 5. Items still shown stop paging; an empty grid shows the
                // empty view.
                if (obj.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                    }

                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    // For any other error a load-more is undone, so from page 5 back to 4 the next
                    // attempt asks for 5 again.
                    if (flag == 1) {
                        currentPage--;
                    }
                    helper.restore();
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh starts over at page 1 in replace mode with paging enabled.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, and the value returned is isHasMore as it
        // stands after initListData returns.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
