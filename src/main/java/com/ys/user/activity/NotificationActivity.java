/*
 * Lists the message types with their unread counts, loaded by POST into a pull-to-refresh list.
 * Tapping a type opens MyMessageListActivity for that type, or the sign-in screen when no user is
 * logged in. Only pull-down refresh is served: load-more is always declined and each successful
 * reply replaces the list. initData is public because MyMessageListActivity calls it on a running
 * instance after marking a message read, so the counts reload.
 */
package com.ys.user.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.user.adapter.NotificationListAdapter;
import com.ys.user.entity.UserMessageTypeJson;
import com.ys.util.CUrl;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.listView)
    RecyclerView listView;


    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    NotificationListAdapter adapter;

    private int currentPage = 1;

    private int flag = 0;

    private boolean isHasMore = true;

    private boolean isFirstLoad = true;

    /**
     * Sum of unReadMsg over the rows of the last successful reply; it is recomputed from zero each
     * time.
     */
    private int totalMsg = 0;

    public static void toActivity(Context context) {
        Intent intent=new Intent(context,NotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        setHeadText("通知");

        adapter = new NotificationListAdapter(context, new NotificationListAdapter.OnClickListener() {
            @Override
            public void onClick(UserMessageTypeJson data) {
                if (!AppContext.getInstance().isLogin()) {
                    startLogin();
                    return;
                }
                // The type's name goes out as the messageType sent to the server, and its value
                // becomes the title of the message list.
                MyMessageListActivity.toActivity(context,""+data.name,data.value);
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);

        // setView starts the first load itself by calling initData.
        initData();
    }


    @Override
    protected int getContentView() {
        return alfandroid.dzuo.net.R.layout.notification_activity;
    }

    @Override
    public void initData() {
        initListData();
    }

    /**
     * Always requests with currentPage, which stays 1 here because load-more is never accepted.
     */
    public void initListData() {
        String url = CUrl.getUserMessageTypeList;
        Map<String, String> params = new HashMap<>();

        params.put("currentPage", "" +currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<UserMessageTypeJson>() {
            @Override
            public void pareserAll(CoreDomain request, List<UserMessageTypeJson> list) {
                helper.restore();

                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }

                if (list.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(list);

                // Reset before summing so repeated refreshes do not accumulate; for example,
                // unread counts 2, 0 and 5 give 7.
                totalMsg=0;
                for(UserMessageTypeJson userMessageTypeJson:list) {
                    totalMsg+= CommonUtil.null2Int(userMessageTypeJson.unReadMsg);
                }
            }

            @Override
            public void pareserNetWorkError(String error) {
                showRetry(error, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String error) {
                showRetry(error, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserError(CoreDomain request, String response) {
                // Code -3 keeps the rows already shown, or shows the empty view if there are none;
                // any other code shows a retry view.
                if (request.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;// 没有更多数据，全部显示
                        helper.restore();
                    } else {
                        showEmpty(response, "initListData");
                    }
                } else {
                    showRetry(response, "initListData");
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void startLogin() {
        // Login needs the sign-in screen, which this override opens with a plain Intent.
        startActivity(new Intent(context, UserSignInOrUpActivity.class));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh resets the paging state before reloading.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Always declines, so the list never asks for a second page.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
