/*
 * Sign-in tab of an activity: shows either a location panel with a sign button or a four-column
 * grid of the activity's users. initView chooses the panel from isActivityUser and is_sign,
 * registers this fragment with the shared LocationUtil and starts it. initData and the refresh
 * delegate load pages through initListData, where flag and currentPage decide whether a response
 * replaces or extends the adapter. saveSignActivity posts the current location and, on success,
 * marks data as signed and switches to the list. onDestroy removes the location listener.
 */
package com.ys.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.amap.api.location.AMapLocation;
import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.ys.activity.entity.EXPActivityDetail;
import com.ys.activity.entity.EXPActivityUser;
import com.elretec.base.CBaseFragment;
import com.ys.user.adapter.ActivitySignUserListAdapter;
import com.ys.util.CUrl;
import com.ys.util.LocationUtil;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.util.PostResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySignFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, LocationUtil.OnLocationListener {

    public static ActivitySignFragment getInstance(EXPActivityDetail data) {
        ActivitySignFragment fragment = new ActivitySignFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;
    /**
     * currentPage is the 1-based page sent to the server. flag 0 means the next response replaces
     * the list; flag 1 means it is appended.
     */
    private int currentPage = 1;
    private int flag = 0;
    /**
     * Returned to the refresh layout from the load-more callback to tell whether more pages
     * remain.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full loading view; later ones rely on the refresh layout's
     * indicators.
     */
    private boolean isFirstLoad = true;
    ActivitySignUserListAdapter adapter;

    @ViewInject(alfandroid.dzuo.net.R.id.location_lay)
    View location_lay;
    @ViewInject(alfandroid.dzuo.net.R.id.sign_btn)
    TextView sign_btn;
    @ViewInject(alfandroid.dzuo.net.R.id.location_address)
    TextView location_address;

    EXPActivityDetail data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(alfandroid.dzuo.net.R.layout.activity_sign_fragment, container, false);
        return rootView;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    protected void initView() {
        data = (EXPActivityDetail) getArguments().getSerializable("data");
        adapter = new ActivitySignUserListAdapter(context, new ActivitySignUserListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPActivityUser data) {

            }
        });
        listView.setLayoutManager(new GridLayoutManager(context, 4));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        LocationUtil.INSTANCE.addListener(this);
       LocationUtil.INSTANCE.start();
       // Both fields are Booleans that are unboxed here, so null values throw. Participants who
       // have not signed see the location panel; everyone else sees the user list.
       if(data.isActivityUser){
           if(data.is_sign){
               location_lay.setVisibility(View.GONE);
               refreshLayout.setVisibility(View.VISIBLE);
           }else {
               location_lay.setVisibility(View.VISIBLE);
               refreshLayout.setVisibility(View.GONE);
           }
        }else {
           location_lay.setVisibility(View.GONE);
           refreshLayout.setVisibility(View.VISIBLE);
        }
        sign_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignActivity();
            }
        });
        // If a location fix already exists, its address is shown now; later fixes update it
        // through onGetLocationSuccess.
        if(LocationUtil.INSTANCE.location!=null)
        location_address.setText(LocationUtil.INSTANCE.location.getAddress());
    }

    @Override
    public void initData() {
        currentPage = 1;
        flag = 0;
        initListData();
    }
    protected void initListData() {
        String url = CUrl.getActivityUserList;
        Map<String, String> post = new HashMap();
        post.put("activityId", data.id + "");
        post.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        postData(url, post, new PostResultListener<List<EXPActivityUser>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPActivityUser> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Clearing only when flag is 0 makes a refresh replace the list while a load-more
                // appends to it.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page ends paging; isHasMore is set true again only by a
                // pull-to-refresh.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void error(CoreDomain obj, String message) {
                // A failed load-more rolls the page back so the next attempt asks for the same
                // page. For example, if page 3 fails, currentPage returns to 2, and the next
                // load-more requests 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // Code -3 while items are already shown keeps those items and stops paging. Any
                // other failure, or -3 with an empty list, shows the empty view with initListData
                // as the retry target.
                if (obj != null && obj.getCode() == -3L) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else
                        showEmpty(message, "initListData");
                } else
                    showEmpty(message, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        isHasMore = true;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request is sent. The return value is isHasMore as it
        // stood before this asynchronous response arrives.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }


    protected void saveSignActivity() {
        String url = CUrl.saveSignActivity;
        Map<String, String> post = new HashMap();
        post.put("activityId", data.id + "");
        // Without a location fix, only activityId is posted.
        if(LocationUtil.INSTANCE.location!=null) {
            post.put("lng", LocationUtil.INSTANCE.location.getLongitude() + "");
            post.put("lat", LocationUtil.INSTANCE.location.getLatitude() + "");
            post.put("sign_address",LocationUtil.INSTANCE.location.getAddress() + "");
        }
        showProgressDialog("正在进行签到", false);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String msg) {
                closeProgressDialog();
                // Setting is_sign on the same data object makes any later read of it see the user
                // as signed in.
                data.is_sign = true;
                location_lay.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    @Override
    public void onGetLocationSuccess(AMapLocation location) {
        location_address.setText(location.getAddress());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener balances the addListener call in initView, so the shared
        // LocationUtil.INSTANCE stops calling this destroyed fragment.
        LocationUtil.INSTANCE.removeListener(this);
    }
}
