/*
 * Shows a paged, pull-to-refresh list of the messages of one type, fetched by POST with the
 * message type and page number. A pull-down refresh resets to page 1 and replaces the rows.
 * Load-more advances the page and appends, and the flag field tells the response handler which of
 * the two to do. Tapping a row posts a read mark and then opens either a web page for its link or
 * a detail screen. Deleting posts a delete and removes the row only after the server confirms. A
 * successful read mark also makes a running NotificationActivity reload its list.
 */
package com.ys.user.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.user.adapter.MyMessageListAdapter;
import com.ys.user.entity.UserMessageJson;
import com.ys.util.CUrl;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Both are read from the launching Intent in setView; messageType is sent with every list
     * request and messageTypeName becomes the header title.
     */
    String messageType,messageTypeName;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private MyMessageListAdapter adapter;
    @ViewInject(alfandroid.dzuo.net.R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;


    /**
     * Page number sent as currentPage, starting at 1; refresh resets it to 1 and each accepted
     * load-more adds one before the request goes out.
     */
    private int currentPage = 1;

    /**
     * 0 means the next successful response replaces the adapter contents (refresh); 1 means it is
     * appended after the rows already shown (load more).
     */
    private int flag = 0;

    /**
     * Becomes false when a page comes back empty, or when the server answers code -3 while rows
     * are already shown; load-more requests stop until the next refresh sets it true again.
     */
    private boolean isHasMore = true;

    /**
     * True only until the first successful response, so the full-screen loading view appears for
     * the initial request and not for later refreshes or page loads.
     */
    private boolean isFirstLoad = true;


    /**
     * The extra keys must match the ones setView reads back, since setView gets both values from
     * the Intent extras.
     */
    public static void toActivity(Context context,String messageType,String messageTypeName) {
        Intent intent=new Intent(context,MyMessageListActivity.class);
        intent.putExtra("messageType",messageType);
        intent.putExtra("messageTypeName",messageTypeName);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return alfandroid.dzuo.net.R.layout.mymessage_list_activity;
    }


    @Override
    protected void setView() {
        messageType=getIntent().getExtras().getString("messageType");
        messageTypeName=getIntent().getExtras().getString("messageTypeName");
        setHeadText(messageTypeName);
        // The adapter reports delete and tap actions back here, and they are turned into the
        // server calls below.
        adapter = new MyMessageListAdapter(context, new MyMessageListAdapter.OnClickListener() {
            @Override
            public void onDelete(final UserMessageJson data) {
                deleteData(data);
            }

            @Override
            public void onClick(UserMessageJson data) {
                // The read mark is posted without waiting for its reply, so navigation happens at
                // once and a failed read post changes nothing on screen.
                readData(data);
                // A non-empty linkUrl takes precedence: the message opens as a web page titled
                // with the message title; otherwise the whole message object goes to the detail
                // screen.
                if(!CommonUtil.isNullOrEmpty(data.linkUrl)) {
                    WebUrlActivity.toActivity(context, data.title, new String[]{data.linkUrl}, "true", "false");
                }else {
                    MessageDetailActivity.toActivity(context, data);
                }
            }
        });


        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        // The delegate routes pull-down and load-more gestures to the two callbacks at the end of
        // this class, which set the paging state before calling initListData.
        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);

    }

    @Override
    public void initData() {
        initListData();
    }

    /**
     * Requests page currentPage of this message type. Every outcome ends both refresh indicators.
     * Network and system errors show a retry view, passing this method's name as the second
     * argument.
     */
    protected void initListData() {
        String url = CUrl.getMyMessageList;
        Map<String, String> params = new HashMap<>();
        params.put("messageType", "" + messageType);
        params.put("currentPage", "" +currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<UserMessageJson>() {
            @Override
            public void pareserAll(CoreDomain request, List<UserMessageJson> list) {
                helper.restore();

                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Example: after a refresh (flag 0) the old rows are cleared and page 1 is shown;
                // after a load-more (flag 1) the page 2 rows are added below page 1.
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
                // Code -3 with rows already shown is taken as the end of the data and keeps the
                // list; with no rows it shows the empty view. Any other code also shows the empty
                // view rather than a retry.
                if (request.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;// 没有更多数据，全部显示
                        helper.restore();
                    } else {
                        showEmpty(response, "initListData");
                    }
                } else {
                    showEmpty(response, "initListData");
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * Deletes one message by id. A progress dialog covers the request and is closed on every
     * outcome. The server's message or the error text is shown as a toast, and the row is removed
     * only on success.
     */
    protected void deleteData(final UserMessageJson data) {
        String url = CUrl.saveDeleteMyMessage;
        Map<String, String> params = new HashMap<>();
        params.put("id", data.id + "");
        showProgressDialog("正在删除",false);
        HttpUtil.post(params, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain request, String list) {
                closeProgressDialog();
                showToastMsg(request.getMessage());
                adapter.remove(data);
            }

            @Override
            public void pareserNetWorkError(String error) {
                closeProgressDialog();
                showToastMsg(error);
            }

            @Override
            public void pareserSystemError(String error) {
                closeProgressDialog();
                showToastMsg(error);
            }

            @Override
            public void pareserError(CoreDomain request, String response) {
                closeProgressDialog();
                showToastMsg(response);
            }
        });
    }

    /**
     * Marks one message as read by id. On success the row is redrawn through the adapter. All
     * three failure callbacks do nothing, so a failed read mark is silent.
     */
    protected void readData(final UserMessageJson data) {
        String url = CUrl.saveReadMyMessage;
        Map<String, String> params = new HashMap<>();
        params.put("id", data.id + "");
        HttpUtil.post(params, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain request, String list) {
                adapter.notifyItemChanged(data);

                // The cast is only reached after checking that a NotificationActivity is running.
                // Its initData re-requests the message types from page 1 of its paging state.
                if (AppContext.getInstance().isActivityRuning(NotificationActivity.class)) {
                    NotificationActivity activity = (NotificationActivity) AppContext.getInstance().getRuningActivity(NotificationActivity.class);
                    activity.initData();
                }

            }

            @Override
            public void pareserNetWorkError(String error) {

            }

            @Override
            public void pareserSystemError(String error) {

            }

            @Override
            public void pareserError(CoreDomain request, String response) {

            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh resets all paging state, so the reply replaces the list and load-more is allowed
        // again.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load, so no request is made
        // once isHasMore is false.
        if (!isHasMore) {
            return false;
        }
        // The page advances before the request, for example from 1 to 2. The returned isHasMore is
        // still true here because the reply arrives later.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
