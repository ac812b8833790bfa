/*
 * Lists learning news for one column, chosen by the cat_id argument, under a horizontal strip of
 * sub-categories. initData first fetches the categories for cat_id, marks the first one selected,
 * stores its id in classId and starts a refresh. The refresh callback then loads page 1 of news
 * for classId. Tapping another category replaces classId and triggers the same refresh, so the
 * list shows one category at a time, paged by load-more with flag choosing between replace and
 * append.
 */
package com.ys.learnnews.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.learnnews.activity.LearningNewsDetailsActivity;
import com.ys.learnnews.adapter.LearningClassAdapter;
import com.ys.learnnews.adapter.LearningNewsListAdapter;
import com.ys.learnnews.entity.EXPLearningClass;
import com.ys.learnnews.entity.EXPLearningNews;
import com.ys.util.CUrl;

import core.po.CoreDomain;
import core.util.PostResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnNewsListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(alfandroid.dzuo.net.R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(alfandroid.dzuo.net.R.id.sortHeadView)
    RecyclerView sortHeadView;
    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    LearningNewsListAdapter adapter;
    LearningClassAdapter learningClassAdapter;
    private int currentPage = 1;//分页点
    private int flag = 0;//初始的信息 1是在分页 0不是在分页
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    /**
     * Read from the fragment arguments in initView and sent with the category request.
     */
    private String cat_id;//栏目
    /**
     * Id of the selected category, sent with every news request; the category response and
     * category taps both write it.
     */
    private String classId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(alfandroid.dzuo.net.R.layout.learn_news_list_fragment, container, false);
    }

    /**
     * Passes cat_id through the arguments Bundle so initView can read it back.
     */
    public static LearnNewsListFragment getInstance(String cat_id) {
        LearnNewsListFragment fragment = new LearnNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat_id", cat_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        cat_id = getArguments().getString("cat_id");
        adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPLearningNews data) {
                LearningNewsDetailsActivity.toActivity(context, data.id, data.url, data.title);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        // A tap changes classId and starts a refresh, which resets to page 1 and replaces the list
        // with that category's news.
        learningClassAdapter = new LearningClassAdapter(context, new LearningClassAdapter.OnitemClick() {
            @Override
            public void onclick(EXPLearningClass data) {
                classId=""+data.getId();
                refreshLayout.beginRefreshing();
            }
        });
        sortHeadView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        sortHeadView.setAdapter(learningClassAdapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    public void initData() {
        initSpecialCategoryData();
    }

    protected void initSpecialCategoryData() {
        String url = CUrl.getLearningClass;
        Map<String, String> post = new HashMap<>();
        // currentPage is sent here too, with whatever value it holds at the time.
        post.put("cat_id", ""+cat_id);
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        postData(url, post, new PostResultListener<List<EXPLearningClass>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPLearningClass> list) {
                // With an empty list, classId keeps its previous value; on first load that is
                // null, which the string concatenation in initListData sends as the text "null".
                if(list.size()>0){
                    classId=""+list.get(0).getId();
                    list.get(0).selected=true;
                }
                learningClassAdapter.addAll(list);
                // Starting a refresh instead of calling initListData directly goes through
                // onBGARefreshLayoutBeginRefreshing, which resets page, flag and isHasMore first.
                // The loading overlay stays up until the news response restores it.
                refreshLayout.beginRefreshing();
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
               // Without categories no news request is made, so the overlay is removed here and a
               // toast reports that there are no columns.
               helper.restore();
               showToastMsg("暂无栏目");
            }
        });
    }
    protected void initListData() {
        String url = CUrl.getLearningNewsList;
        Map<String, String> post = new HashMap<>();
        post.put("classId", ""+classId);
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        postData(url, post, new PostResultListener<List<EXPLearningNews>>() {
            @Override
            public void success(CoreDomain coreDomain, List<EXPLearningNews> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Unlike the other lists here, an empty page stops paging even in replace mode,
                // not only when appending.
                if (flag == 0) {
                    adapter.clear();
                }
                if(list.size()<=0){
                    isHasMore=false;
                }
                adapter.addAll(list);
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                helper.restore();
                // Undoes the load-more increment, so a failed page 2 leaves currentPage at 1 and
                // the next load-more asks for page 2 again.
                if (flag == 1) {
                    currentPage = currentPage - 1;
                }
                // Result code -3 stops paging; in replace mode it also clears the list, so the
                // previous category's news is not left showing.
                if (coreDomain != null&& coreDomain.getCode() == -3) {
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
        // Shared by first load and category taps: restart at page 1, replace mode, paging enabled.
        currentPage = 1;
        flag = 0;
        isHasMore=true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Next page in append mode. The returned isHasMore is lowered only by response callbacks
        // and raised only by refresh.
        currentPage = currentPage + 1;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
