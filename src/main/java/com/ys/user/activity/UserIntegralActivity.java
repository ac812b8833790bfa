/*
 * Shows the user's point summary (avatar, name, mobile, point totals, description) above a paged,
 * pull-to-refresh list of point records. initData starts both loads: beginRefreshing sets off the
 * refresh callback, which loads page 1 of the records, and a separate POST fetches the summary. A
 * login event runs initData again. The help link needs the summary, because its URL comes from
 * userPointInfo.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.entity.EXPUserPointInfo;
import com.ys.user.adapter.UserPointLogAdapter;
import com.ys.user.entity.EXPUserPointLog;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserIntegralActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(com.hx.huanxin.R.id.listView)
    private RecyclerView listView;
    UserPointLogAdapter adapter;

    @ViewInject(R.id.help_tv)
    TextView help_tv;

    @ViewInject(R.id.desc_tv)
    TextView desc_tv;


    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;

    @ViewInject(R.id.trueName)
    TextView trueName;

    @ViewInject(R.id.mobile)
    TextView mobile;

    @ViewInject(R.id.integral)
    TextView integral;

    @ViewInject(R.id.invite_integral)
    TextView invite_integral;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * Null until the first successful summary reply; the help tap checks it.
     */
    EXPUserPointInfo userPointInfo;


    /**
     * Page number sent as currentPage; reset to 1 on refresh, advanced on every load-more.
     */
    private int currentPage = 1;

    /**
     * 0 means the next successful records reply replaces the list; 1 means it is appended.
     */
    private int flag = 0;

    private boolean isHasMore = true;

    private boolean isFirstLoad = true;


    public static void toActivity(Context context) {
        Intent intent = new Intent(context, UserIntegralActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        initEventBus();

        setHeadText("我的积分");

        parentGroup.removeAllViews();

        help_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the summary has loaded do nothing.
                if (userPointInfo != null) {
                    WebUrlActivity.toActivity(context, "如何获取积分", new String[]{userPointInfo.helpUrl}, "true", "false");
                }
            }
        });

        adapter = new UserPointLogAdapter(context, new UserPointLogAdapter.OnClickListener() {
            @Override
            public void onClick(EXPUserPointLog data) {

            }
        });


        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);

    }

    @Override
    protected int getContentView() {
        return R.layout.integral_list_fragment;
    }

    /**
     * After a login, reload both the records and the summary.
     */
    @Override
    protected void onLoginInEvent() {
        super.onLoginInEvent();

        initData();
    }

    @Override
    public void initData() {
        // The refresh layout's delegate callback below loads page 1 of the records, so the records
        // and summary requests are in flight at the same time.
        refreshLayout.beginRefreshing();

        initInfoData();
    }

    /**
     * Requests page currentPage of point records. On success it ends both indicators, clears the
     * rows when flag is 0, and marks the end of the data when the page is empty.
     */
    protected void initListData() {
        String url = CUrl.getPointRecordList;
        Map<String, String> params = new HashMap<>();


        params.put("currentPage", "" +currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<EXPUserPointLog>() {
            @Override
            public void pareserAll(CoreDomain request, List<EXPUserPointLog> list) {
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
                // A null request falls through to the retry view. Code -3 ends paging when rows
                // exist, or shows the empty view when there are none.
                if (request != null && request.getCode() == -3) {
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

    /**
     * Fetches the point summary with no parameters. On success it stores the summary for the help
     * link and fills the header. Network and system errors only show a toast.
     */
    protected void initInfoData() {
        String url = CUrl.getMyPointRecordInfo;
        Map<String, String> params = new HashMap<>();
        HttpUtil.post(params, url, new BaseParser<EXPUserPointInfo>() {
            @Override
            public void pareserAll(CoreDomain request, EXPUserPointInfo data) {
                userPointInfo = data;
                // Each value is concatenated to an empty string, so numeric fields are shown as
                // their decimal text.
                photoUrl.load("" + data.avatar);
                trueName.setText("" + data.nickName);
                mobile.setText("" + data.mobile);
                integral.setText("" + data.integral);
                invite_integral.setText("" + data.invite_integral);
                desc_tv.setText("" + data.integralInfo);
            }

            @Override
            public void pareserNetWorkError(String error) {
                showToastMsg(error);
            }

            @Override
            public void pareserSystemError(String error) {
                showToastMsg(error);
            }

            @Override
            public void pareserError(CoreDomain request, String response) {
                // A server error blanks the header fields; userPointInfo keeps any summary loaded
                // earlier.
                photoUrl.load("");
                trueName.setText("");
                mobile.setText("");
                integral.setText("");
                desc_tv.setText("");
            }
        });
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh resets the paging state so the reply replaces the records.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page and sends a request on every load-more gesture. The returned isHasMore
        // is the value from before this page's reply arrives.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
