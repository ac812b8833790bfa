/*
 * Shows a paged ranking of users in a RecyclerView, with pull-to-refresh and load-more driven by
 * BGARefreshLayout. initData fetches page 1; the refresh callback resets currentPage to 1 and flag
 * to 0, the load-more callback increments currentPage and sets flag to 1, and both then call
 * initListData. The shared flag tells the response callback whether to replace the adapter
 * contents or append to them. currentPage is rolled back when a load-more fails, so the next
 * load-more asks for the same page again.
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
import com.ys.learnnews.entity.EXPRankUser;
import com.ys.learnnews.entity.ScoreRank;
import com.ys.util.CUrl;

import core.adapter.ArrayWapperRecycleAdapter;
import core.po.CoreDomain;
import core.util.PostResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRankFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private ArrayWapperRecycleAdapter adapter;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * 1-based page number, posted as the currentPage parameter.
     */
    private int currentPage = 1;
    /**
     * 0 marks the pending request as a refresh that replaces the list, 1 as a load-more that
     * appends to it.
     */
    private int flag = 0;

    @ViewInject(alfandroid.dzuo.net.R.id.menu1)
    private TextView menu1;

    @ViewInject(alfandroid.dzuo.net.R.id.menu2)
    private TextView menu2;

    @ViewInject(alfandroid.dzuo.net.R.id.menu3)
    private TextView menu3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(alfandroid.dzuo.net.R.layout.group_rank_fragment, container, false);
    }

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static UserRankFragment getInstance() {
        UserRankFragment fragment = new UserRankFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isHasMore is cleared when a load-more page comes back empty, or on error code 3 while rows
     * are shown; isFirstLoad limits the full-screen loading message to requests made before the
     * first success.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    @Override
    protected void initView() {
        adapter = new PartyScoreRankListAdapter(context, new PartyScoreRankListAdapter.OnClickListener() {
            @Override
            public void onclick(ScoreRank data) {

            }
        });


        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // The refresh layout is configured, this fragment is made its delegate, and the loading
        // helper is then set up over it.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        initListData();
    }

    protected void initListData() {
        Map<String, String> post = new HashMap<String, String>();
        post.put("currentPage", currentPage + "");
        String url = "";
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        url = CUrl.getRankUserList;
        // The page number is the only parameter posted.
        postData(url, post, new PostResultListener<List<EXPRankUser>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPRankUser> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh replaces the whole list. A load-more appends, and an empty page marks
                // the end: page 3 returning zero items sets isHasMore to false and leaves the list
                // unchanged.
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
                // Undo the increment made by load-more, so a failed page 4 leaves currentPage at
                // 3.
                if (flag == 1) {
                    currentPage--;
                }
                // Code 3 with rows already shown stops further load-more; with an empty list only
                // the loading view is restored.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }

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
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    /**
     * Returns isHasMore as left by the previous response, since the request just started has not
     * completed yet.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
