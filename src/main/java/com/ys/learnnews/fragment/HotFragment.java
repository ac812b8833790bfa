/*
 * Builds a page with a grid of shortcut menus, a top banner and a pull-to-refresh, paged grid of
 * hot activities. initData fires two independent requests: one fills the banner from
 * CUrl.getTopAdvert, the other loads activity pages of 15 from CUrl.getHotActivityList. Refresh
 * reruns both. Load-more steps currentPage and reruns only the activity request, with flag
 * choosing between replacing and appending rows. The static hotFragment field points at the live
 * instance between initView and onDestroyView.
 */
package com.ys.learnnews.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.xutils.view.annotation.ViewInject;
import com.ys.activity.activity.ActivityDetailNewActivity;
import com.ys.activity.activity.AllActivityListActivity;
import com.ys.activity.activity.HotActivityListActivity;
import com.ys.activity.activity.MyActivityListActivity;
import com.ys.activity.adapter.NewsActivityListAdapter;
import com.ys.activity.entity.EXPActivity;
import com.elretec.base.CBaseFragment;
import com.ys.entity.GridMenu;
import com.ys.entity.TopAdvertJson;
import com.ys.learnnews.adapter.IndexMenuAdapter;
import com.ys.learnnews.view.IndexBannerView;
import com.ys.tools.MenuTools;
import com.ys.user.activity.IndexMainActivity;
import com.ys.util.CUrl;

import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.MyLogger;
import core.util.PostResultListener;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Null before initView and after onDestroyView, so any caller must check it before use.
     */
    public static HotFragment hotFragment;
    @ViewInject(R.id.menu)
    ExGridView menu;
    @ViewInject(R.id.bannerView)
    IndexBannerView cBannerView;
    @ViewInject(R.id.recommend_GridView)
    ExGridView recommend_GridView;
    @ViewInject(R.id.more_news_tv)
    TextView more_news_tv;
    @ViewInject(R.id.refreshLayout)
    BGARefreshLayout refreshLayout;
    IndexMenuAdapter menuAdapter;
    NewsActivityListAdapter adapter;

    /**
     * Starts false, so load-more reports no further pages until a pull-to-refresh has set it to
     * true.
     */
    private boolean isHasMore = false;
    private int currentPage = 1;
    private int flag = 0;
    private boolean isFirstLoad = true;


    public static HotFragment getInstance() {
        HotFragment fragment = new HotFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hot_fragment, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        hotFragment = this;
        // Menu taps are routed by the item's title text, so titles from MenuTools.getIndexMenuPage
        // must match these case labels exactly; a title with no matching case does nothing.
        menuAdapter = new IndexMenuAdapter(getContext(), new IndexMenuAdapter.OnClickListener() {
            @Override
            public void onClick(GridMenu data) {
                switch (data.getTitle()) {
                    case "人气榜":
                        HotActivityListActivity.toActivity(context);
                        break;
                    case "活动日历":
                        break;
                    case "我的报名":
                        MyActivityListActivity.toActivity(context, 0);

                        break;
                    case "关注":
                        // Switches the running IndexMainActivity to its pager page 1; if that
                        // activity is not running, the tap is ignored.
                        IndexMainActivity activity = appContext.getRuningActivity(IndexMainActivity.class);
                        if (activity != null) {
                            activity.showPager(1);
                        }
                        break;
                }
            }
        });
        menuAdapter.addAll(MenuTools.getIndexMenuPage());
        menu.setAdapter(menuAdapter);
        // Tapping an activity opens its detail screen by its id.
        adapter = new NewsActivityListAdapter(context, new NewsActivityListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPActivity data) {
                ActivityDetailNewActivity.toActivity(context, data.id);
            }
        });
        recommend_GridView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // Here the loading overlay is attached to the activity grid, not to the refresh layout.
        initLoadViewHelper(recommend_GridView);
        more_news_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllActivityListActivity.toActivity(context, "");
            }
        });
    }

    public void showNotification(String msg) {
        CommonUtil.null2Int(msg);
    }


    @Override
    public void initData() {

        MyLogger.d(TAG, "setListener()");
        intBannerData();
        initListData();


    }

    private void intBannerData() {
        String url = CUrl.getTopAdvert;
        Map<String, String> post = new HashMap<>();
        post.put("position", "top");
        // The banner always asks for page 1 of the top position. A failure is ignored, so the
        // banner keeps whatever data it already had.
        post.put("currentPage", "" + 1);
        postData(url, post, new PostResultListener<List<TopAdvertJson>>() {
            @Override
            public void success(CoreDomain coreDomain, List<TopAdvertJson> topAdverts) {
                cBannerView.setData(topAdverts);
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {

            }
        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
   @Override
    public void onDestroyView() {
        super.onDestroyView();
       hotFragment = null;
    }

    protected void initListData() {
        String url = CUrl.getHotActivityList;
        Map<String, String> post = new HashMap<>();
        post.put("currentPage", "" + currentPage);
        post.put("pageSize", "" + 15);
        // The overlay shows only until the first successful activity response; the banner request
        // never shows or hides it.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        postData(url, post, new PostResultListener<List<EXPActivity>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPActivity> list) {
                isFirstLoad = false;
                helper.restore();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // flag 0 replaces the grid's rows with this page. In append mode an empty page
                // stops further paging.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                } else {
                    if (list.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(list);
                }
            }

            @Override
            public void error(CoreDomain obj, String message) {
                helper.restore();
                // Undoes load-more's increment so the failed page is requested again next time;
                // for example, a failed page 3 leaves currentPage at 2.
                if (flag == 1) {
                    currentPage--;
                }
                // Result code -3 stops paging. On a replace-mode request it also empties the grid,
                // so rows from an earlier load are not left showing.
                if (obj != null && obj.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                    }
                    isHasMore = false;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh restarts at page 1 and reloads the banner as well, because initData issues both
        // requests.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Moves to the next page in append mode. The returned isHasMore is lowered only by
        // response callbacks and raised only by refresh.
        currentPage = currentPage + 1;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
