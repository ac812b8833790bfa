/*
 * Shows the user's IM groups in a RecyclerView with BGARefreshLayout pull-to-refresh and
 * load-more, fetching one page per request. The refresh and load-more callbacks set currentPage
 * and flag, then call initListData. When the page arrives, flag decides whether the adapter is
 * replaced or appended to, and isHasMore tells the layout whether more pages may follow. A static
 * field exposes the join-request badge so ContactsListFragment can set its count. Tapping a group
 * opens a group chat after the RECORD_AUDIO check in the dispatcher.
 */
package com.elretec.talk.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.elretec.base.CBaseFragment;
import com.elretec.talk.CUrl;
import com.elretec.talk.activity.ReviewApplyGroupListActivity;
import com.elretec.talk.adapter.ImGroupListAdapter;
import com.elretec.talk.entity.ExportImGroupListEntity;
import com.elretec.talkandroid.R;
import com.hx.huanxin.ui.ChatActivity;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * A simple {@link Fragment} subclass.
 */
@RuntimePermissions
public class MyImGroupListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Set in initView and cleared in onDestroy. ContactsListFragment reads it to update
     * userAplyJnGrpCnt_tv, so it must only point at a fragment whose views are bound.
     */
    public static MyImGroupListFragment fragment;
    private RecyclerView listView;
    private BGARefreshLayout refreshLayout;


    /**
     * The page to request next: 1 after a refresh, raised by one for each load-more, and lowered
     * again if that load fails.
     */
    private int currentPage = 1;

    /**
     * 0 marks the current load as a refresh that replaces the list; 1 marks it as a load-more that
     * appends.
     */
    private int flag = 0;

    private ImGroupListAdapter adapter;

    /**
     * Cleared when a page comes back empty or the server answers with code -3, and reset to true
     * on each refresh.
     */
    private boolean isHasMore = true;

    /**
     * Only the first load shows the full loading view; later loads rely on the refresh layout's
     * own indicators.
     */
    private boolean isFirstLoad = true;

    public TextView userAplyJnGrpCnt_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_imgroup_list_fragment, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        fragment = this;

        userAplyJnGrpCnt_tv = (TextView) getView().findViewById(R.id.userAplyJnGrpCnt_tv);
        userAplyJnGrpCnt_tv.setVisibility(View.INVISIBLE);

        refreshLayout = (BGARefreshLayout) getView().findViewById(R.id.refreshLayout);
        listView = (RecyclerView) getView().findViewById(R.id.listView);

        adapter = new ImGroupListAdapter(context, new ImGroupListAdapter.OnClickListener() {
            @Override
            public void onClick(ExportImGroupListEntity data) {
                MyImGroupListFragmentPermissionsDispatcher.toChatWithPermissionCheck(MyImGroupListFragment.this, data);
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);


        initRefreshLayout(refreshLayout);
        // The delegate must be set before initData calls beginRefreshing, because that refresh is
        // what triggers the first load.
        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);


        getView().findViewById(R.id.userAplyJnGrpCnt_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ReviewApplyGroupListActivity.toActivity(context, "");
            }
        });
    }

    @Override
    public void initData() {

        // Starts the pull-to-refresh, which calls onBGARefreshLayoutBeginRefreshing and so loads
        // page 1.
        refreshLayout.beginRefreshing();
    }


    protected void initListData() {

        String url = CUrl.getUserImgroupList;
        Map<String, String> post = new HashMap<String, String>();

        // Only the page number is sent; the page size is left to the server.
        post.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.get(post, url, new BaseParser<ExportImGroupListEntity>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportImGroupListEntity> listData) {
                helper.restore();
                isFirstLoad = false;
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(listData);

                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(listData);
                }

                // An empty page marks the end. For example, a load-more asks for page 3 and gets
                // nothing, so isHasMore turns false and later load-more calls return false.
                if (listData.size() <= 0) {
                    isHasMore = false;
                }

                // The empty view's retry calls initListData again with the current page and flag.
                if (adapter.getItemCount() == 0) {
                    //直接就空页面
                    helper.showEmpty("未查询到数据", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initListData();
                        }
                    });
                }

                // Both indicators are ended because the same callback serves refresh and
                // load-more.
                refreshLayout.endRefreshing();//加载完毕后在UI线程结束下拉刷新
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserNetWorkError(String Message) {

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                helper.showEmpty(Message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initListData();
                    }
                });
            }

            @Override
            public void pareserSystemError(String data) {
                // Server-side failures get the same handling as network errors.
                pareserNetWorkError(data);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {

                helper.restore();
                // Undoes the increment from a failed load-more. If page 3 fails, currentPage goes
                // back to 2, so the next load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                // A failed refresh empties the list so that old rows are not left under the error.
                if (flag == 0) {
                    adapter.clear();
                }

                if (obj != null && obj.getCode() == -3) {
                    isHasMore = false;
                }

                if (adapter.getItemCount() == 0) {
                    //直接就空页面
                    helper.showEmpty(Comment, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initListData();
                        }
                    });
                }

                refreshLayout.endRefreshing();//加载完毕后在UI线程结束下拉刷新
                refreshLayout.endLoadingMore();
            }
        });

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {//下拉刷新

        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    /**
     * Advances the page before loading. The returned isHasMore is the value after initListData
     * returns, so an end detected by this very page counts only if its callback has already run.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {//上拉加载
        currentPage++;
        flag = 1;
        initListData();

        return isHasMore;
    }


    @Override
    public void onVisableChange(boolean isVisableToUser) {
    }

    public static MyImGroupListFragment getInstance() {
        MyImGroupListFragment fragment = new MyImGroupListFragment();
        return fragment;
    }

    /**
     * Clears the static reference before teardown, so ContactsListFragment stops writing to this
     * fragment's badge.
     */
    @Override
    public void onDestroy() {
        if (fragment != null) {
            fragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyImGroupListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached only through the dispatcher once RECORD_AUDIO is granted; opens a group chat using
     * hx_group_id.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void toChat(ExportImGroupListEntity data) {
        // 2: group chat
        ChatActivity.toActivity(context, data.hx_group_id, 2);
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO})
    void onToChatDenied() {
        showToastMsg("打开失败，未开启权限");
    }
}
