/*
 * Shows a paged, filterable list of activities fetched from CUrl.getActivityList, with
 * pull-to-refresh and load-more from a BGARefreshLayout. Three ActivitySearchMenu dropdowns in an
 * ExpandTabView put class_id, area_id and team_id into the shared search map. Every request also
 * writes currentPage and keyWord into that map before initListData posts it. flag decides whether
 * a response replaces the list (0) or is appended (1). Tapping a row opens
 * ActivityDetailNewActivity.
 */
package com.ys.activity.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import org.xutils.view.annotation.ViewInject;
import com.ys.activity.adapter.NewsActivityListAdapter;
import com.ys.activity.entity.EXPActivity;
import com.ys.activity.entity.EXPActivityClass;
import com.ys.activity.entity.EXPImGroupMenu;
import com.ys.activity.entity.ExportArea;
import com.ys.activity.view.ActivitySearchMenu;
import com.elretec.base.CBaseActivity;
import com.ys.util.CUrl;
import com.ys.util.LocationUtil;
import com.ys.view.DarkLightLayout;

import comm.mike.expandtabview.ExpandTabView;
import comm.mike.expandtabview.SortItem;

import core.po.CoreDomain;
import core.util.PostResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllActivityListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * The keyword becomes the keyWord request parameter; onNewIntent reloads with a new one when
     * this activity receives another intent.
     */
    public static void toActivity(Context context, String keyWord) {
        Intent intent = new Intent(context, AllActivityListActivity.class);
        intent.putExtra("keyWord", keyWord);
        context.startActivity(intent);
    }

    @ViewInject(R.id.expandtab_view)
    ExpandTabView expandTabView;
    /**
     * Dropdown views, kept in the same order as the titles passed to expandTabView.setValue.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    ActivitySearchMenu menu1, menu2, menu3;

    @ViewInject(com.hx.huanxin.R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * Page number requested next, starting at 1. Load-more increments it before requesting and
     * rolls it back if the request fails.
     */
    private int currentPage = 1;
    /**
     * 0 means the response replaces the list and scrolls to the top; 1 means it is appended for
     * load-more.
     */
    private int flag = 0;
    /**
     * Set from the last successful page, where an empty page means there is no more.
     */
    private boolean isHasMore = true;
    /**
     * The first request uses the load helper's full-screen loading view; later ones use the dialog
     * or the refresh layout's own indicator.
     */
    private boolean isFirstLoad = true;
    NewsActivityListAdapter adapter;
    private String keyWord = "";
    /**
     * Request parameters kept across calls, so a filter picked in one menu stays applied when
     * another menu, a refresh or a load-more triggers a request.
     */
    Map<String, String> search = new HashMap<>();
    /**
     * Controls whether a request after the first shows a blocking progress dialog. It is true for
     * filter picks and keyword reloads, and false for pull-to-refresh and load-more, which show
     * their own indicators.
     */
    Boolean showProgress = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the keyword and reloads from page one.
        keyWord = intent.getStringExtra("keyWord");
        refreshAllData();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_all_list_activity;
    }

    @Override
    protected void setView() {
        keyWord = getIntent().getStringExtra("keyWord");

        setHeadText("全部活动");
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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

        menu1 = new ActivitySearchMenu(context);
        menu2 = new ActivitySearchMenu(context);
        menu3 = new ActivitySearchMenu(context);

        menu1.setOnSelectListener(new ActivitySearchMenu.OnSelectListener() {
            @Override
            public void getValue(String showText, String id) {
                // Each menu pick updates its tab title, closes the dropdown and reloads from page
                // one with the chosen id. The first entry of each menu carries an empty id.
                expandTabView.setExpandTabViewTitle(menu1, showText);
                expandTabView.onPressBack();
                search.put("class_id", id);
                currentPage = 1;
                flag = 0;
                showProgress = true;
                initListData();
            }
        });

        menu2.setOnSelectListener(new ActivitySearchMenu.OnSelectListener() {
            @Override
            public void getValue(String showText, String id) {
                expandTabView.setExpandTabViewTitle(menu2, showText);
                expandTabView.onPressBack();
                search.put("area_id", id);
                currentPage = 1;
                flag = 0;
                showProgress = true;
                initListData();
            }
        });

        menu3.setOnSelectListener(new ActivitySearchMenu.OnSelectListener() {
            @Override
            public void getValue(String showText, String id) {
                expandTabView.setExpandTabViewTitle(menu3, showText);
                expandTabView.onPressBack();
                search.put("team_id", id);
                currentPage = 1;
                flag = 0;
                showProgress = true;
                initListData();
            }
        });

        mViewArray.clear();
        mViewArray.add(menu1);
        mViewArray.add(menu2);
        mViewArray.add(menu3);

        // Tab titles, matched by position to mViewArray.
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add("类型");
        mTextArray.add("区域");
        mTextArray.add("组织");
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setOnMenuEventListener(new ExpandTabView.OnMenuEventListener() {
            @Override
            public void onDropdown() {
                // The dimming overlay over the list is created on first use and reused each time a
                // dropdown opens or closes.
                if (darkLightLayout == null) {
                    darkLightLayout = DarkLightLayout.darkView(refreshLayout);
                }
                darkLightLayout.showDark();
            }

            @Override
            public void onDismiss() {
                if (darkLightLayout == null) {
                    darkLightLayout = DarkLightLayout.darkView(refreshLayout);
                }
                darkLightLayout.hideDark();
            }
        });
        expandTabView.setSelectColor(Color.BLACK);

        // Each menu is filled asynchronously with a leading entry whose id is empty, followed by
        // the loaded items, and stays empty until its load completes.
        EXPActivityClass.getActivityClassList(CUrl.getFilterActivityClassList, new EXPActivityClass.OnloadCompleteListener() {
            @Override
            public void complete(List<EXPActivityClass> datas) {
                List<SortItem> items = new ArrayList<>();
                items.add(new SortItem("", "全部分类"));
                for (EXPActivityClass data : datas) {
                    items.add(new SortItem(data.id, data.name));
                }
                menu1.init(items);
            }
        });

        // The area menu is loaded only when LocationUtil already has a fix, using that fix's city
        // name; otherwise this screen never fills it.
        if (LocationUtil.INSTANCE.location != null) {
            ExportArea.getByCityNameList(LocationUtil.INSTANCE.location.getCity(), new ExportArea.OnloadCompleteListener() {
                @Override
                public void complete(List<ExportArea> datas) {
                    List<SortItem> items = new ArrayList<>();
                    items.add(new SortItem("", "全部区域"));
                    for (ExportArea data : datas) {
                        items.add(new SortItem(data.id, data.areaName));
                    }
                    menu2.init(items);
                }
            });
        }

        EXPImGroupMenu.getActivityMenuImgroupList(new EXPImGroupMenu.OnloadCompleteListener() {
            @Override
            public void complete(List<EXPImGroupMenu> datas) {
                List<SortItem> items = new ArrayList<>();
                items.add(new SortItem("", "全部组织"));
                for (EXPImGroupMenu data : datas) {
                    items.add(new SortItem(data.id, data.name));
                }
                menu3.init(items);
            }
        });
    }

    /**
     * Used for keyword changes: it hides the keyboard and reloads page one with the progress
     * dialog.
     */
    private void refreshAllData() {
        hideSoftKeyboard();
        currentPage = 1;
        flag = 0;
        showProgress = true;
        initListData();
    }

    @Override
    public void initData() {
        // Initial load with the field defaults: page 1, replace mode and the full-screen loading
        // view.
        initListData();
    }

    protected void initListData() {
        String url = CUrl.getActivityList;
        // Written on every request, overwriting the previous page and keyword in the shared map.
        search.put("currentPage", "" + currentPage);
        search.put("keyWord", "" + keyWord);

        if (isFirstLoad) helper.showLoading("正在加载数据");
        else {
            if (showProgress) showProgressDialog("", false);
        }

        postData(url, search, new PostResultListener<List<EXPActivity>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPActivity> expActivities) {
                helper.restore();
                closeProgressDialog();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // In replace mode the list is scrolled up and cleared before adding, so a refresh
                // never mixes old and new pages.
                if (flag == 0) {
                    BGARefreshScrollingUtil.scrollToTop(listView);
                    adapter.clear();
                }
                // Example: a load-more for page 3 that returns zero items adds nothing and sets
                // isHasMore to false, so the next load-more gesture returns false.
                isHasMore = expActivities.size() > 0;
                adapter.addAll(expActivities);
            }

            @Override
            public void error(CoreDomain coreDomain, String s) {
                // Code -3 is handled as an empty result. In replace mode the list is cleared, and
                // the empty view appears only if no rows are left; otherwise paging stops and the
                // existing rows stay.
                if (coreDomain != null && coreDomain.getCode() == -3) {
                    if (flag == 0) adapter.clear();
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(s, "initListData");
                    }
                } else {
                    // On other failures, a failed load-more gives back its page number. Example:
                    // page 2 advanced to 3 and failed, so it returns to 2, and the next load-more
                    // asks for page 3 again. Replace-mode failures keep the current rows.
                    if (flag == 1) currentPage--;
                    helper.restore();
                }
                closeProgressDialog();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Pull-to-refresh reloads page one without the dialog, relying on the layout's own header.
        currentPage = 1;
        flag = 0;
        showProgress = false;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The page is advanced before the request. The returned isHasMore comes from the previous
        // response because this request finishes later, so the gesture is refused only after an
        // empty page has been seen.
        currentPage++;
        flag = 1;
        showProgress = false;
        initListData();
        return isHasMore;
    }

    /**
     * Created lazily in the menu event listener and kept for the activity's lifetime.
     */
    private DarkLightLayout darkLightLayout;
}
