/*
 * Shows a two-column grid of materials for one category, loaded page by page from
 * CUrl.getCatMaterialList and refreshed or extended through BGARefreshLayout. The category id
 * comes from the fragment arguments set in getInstance and is read in initView, so initView must
 * run before the first request. The delegate callbacks set currentPage and flag and then call
 * initListData. Its response handlers use the same fields to replace or append items and to decide
 * whether paging continues. While scrolling, a label shows the date of the first visible item.
 */
package com.ys.material.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hx.huanxin.R;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.material.activity.MaterialDetailActivity;
import com.ys.material.adapter.MaterialGridListAdapter;
import com.ys.material.entity.EXPMaterialList;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    MaterialGridListAdapter adapter;
    @ViewInject(R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;
    @ViewInject(alfandroid.dzuo.net.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * Date label for the first visible item; initView blanks it, and it stays blank until the
     * first scroll.
     */
    @ViewInject(alfandroid.dzuo.net.R.id.time_tag)
    TextView time_tag;
    private GridLayoutManager gridLayoutManager;

    /**
     * 1-based page number; reset to 1 on refresh, advanced before load-more, and stepped back when
     * a load-more ends in pareserError.
     */
    private int currentPage = 1;
    // 0: refresh (replace the list), 1: load more (append)
    private int flag = 0;

    /**
     * Set false by an empty page or by a -3 error while items are shown; refresh restores it, and
     * load-more hands it to the layout.
     */
    private boolean isHasMore = true;
    /**
     * Shows the loading message until the first successful response; failures leave it true.
     */
    private boolean isFirstLoad = true;

    private String cat_id = "";
    SimpleDateFormat time_formate = new SimpleDateFormat("MM月dd日");
    SimpleDateFormat date_formate = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * The id is kept in the arguments bundle and read back in initView.
     */
    public static MaterialListFragment getInstance(String cat_id) {
        MaterialListFragment sf = new MaterialListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat_id",cat_id);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(alfandroid.dzuo.net.R.layout.material_list_fragment, container, false);
    }

    @Override
    protected void initView() {

        // If the argument is absent, Bundle.getString gives null and the request below sends the
        // text "null" as cat_id.
        cat_id=getArguments().getString("cat_id");
        adapter = new MaterialGridListAdapter(context, new MaterialGridListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPMaterialList data) {
                MaterialDetailActivity.toActivity(context,data.id);
            }
        });

        gridLayoutManager = new GridLayoutManager(context,2, GridLayoutManager.VERTICAL,false);
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        time_tag.setText("");
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
                // is laid out; only a non-null item updates the label.
                EXPMaterialList data=adapter.getItem(gridLayoutManager.findFirstVisibleItemPosition());
                if (data!=null){
                    try {
                        // SimpleDateFormat.format accepts a Date or a Number of milliseconds. Any
                        // exception is swallowed, so the label keeps its previous text.
                        time_tag.setText(time_formate.format(data.addTime));
                    }catch (Exception e){

                    }
                }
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
        // Each request carries the category, the current page and a fixed page size of 16. The
        // handlers read flag when the response arrives.
        String url = CUrl.getCatMaterialList;
        Map<String, String> post = new HashMap<>();

        post.put("cat_id",cat_id+"");
        post.put("currentPage", currentPage+"");
        post.put("pageSize", "16");

        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(post, url, new BaseParser<EXPMaterialList>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPMaterialList> list) {
                // On success the loading view and both indicators are cleared before the items
                // change.
                helper.restore();
                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                if (flag == 0) {
                    adapter.clear();
                }

                // A page shorter than 16 does not end paging; only an empty page does, so one
                // extra request is made after the last partial page.
                if (list.size()<=0){
                    isHasMore=false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system failures show a retry view and stop both indicators;
                // currentPage keeps its advanced value here.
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
                // A load-more that ends here moves back one page: page 3 becomes 2, so the next
                // load-more asks for 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                // Code -3 empties the grid on refresh; with items still shown paging stops,
                // otherwise the empty view appears. Any other code just clears the loading state.
                if (obj.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                    }

                    if (adapter.getItemCount()>0){
                        isHasMore = false;
                        helper.restore();
                    }else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    helper.restore();
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh starts over at page 1, replacing the grid, with paging turned back on.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page and requests it; the return value reflects isHasMore after
        // initListData returns, as set by responses handled so far.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
