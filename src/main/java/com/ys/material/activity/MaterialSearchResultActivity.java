/*
 * Shows search results for a keyword as a two-column staggered grid that pages through server
 * results. The keyword arrives as an intent extra, from toActivity or again through onNewIntent,
 * and is written into the search box. Every request then reads the box text, not the keyWord
 * field. A search button tap, the keyboard search action, pull-to-refresh or a new intent resets
 * paging and calls initListData for page 1, while load-more advances the page and appends. The
 * fields currentPage, flag and isHasMore carry paging state from each request into its response
 * callback.
 */
package com.ys.material.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.material.adapter.MaterialGridListAdapter;
import com.ys.material.entity.EXPMaterialList;
import com.ys.util.CUrl;
import com.ys.view.DarkLightLayout;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 搜索关键字界面
 */

public class MaterialSearchResultActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.clear_search_text)
    ImageView clear_search_text;
    @ViewInject(R.id.search_edit)
    EditText search_edit;
    @ViewInject(R.id.tv_search)
    TextView tv_search;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(com.hx.huanxin.R.id.listView)
    private RecyclerView listView;
    private DarkLightLayout darkLightLayout;
    MaterialGridListAdapter adapter;

    private ArrayList<View> mViewArray = new ArrayList<View>();

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private String keyWord = "";

    /**
     * Starts the screen with the keyword stored as the "keyWord" extra, which setView and
     * onNewIntent read back.
     */
    public static void toActivity(Context context, String keyWord) {
        Intent intent = new Intent(context, MaterialSearchResultActivity.class);
        intent.putExtra("keyWord", keyWord);
        context.startActivity(intent);
    }

    /**
     * Runs when an existing instance receives a new intent: the new keyword replaces the box text
     * and page 1 is fetched, so the old results are cleared when it arrives.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        keyWord = intent.getStringExtra("keyWord");
        search_edit.setText(keyWord);
        refreshAllData();
    }

    @Override
    protected int getContentView() {
        return R.layout.material_search_result_activity;
    }

    @Override
    protected void setView() {

        keyWord = getIntent().getStringExtra("keyWord");
        search_edit.setText(keyWord);

        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAllData();
            }
        });
        // Tapping a grid item opens the detail screen for that item's id.
        adapter = new MaterialGridListAdapter(context, new MaterialGridListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPMaterialList data) {
                MaterialDetailActivity.toActivity(context, data.id);
            }
        });

        listView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        listView.setAdapter(adapter);

        // The refresh layout reports pull-to-refresh and load-more gestures to this activity
        // through the delegate methods at the end.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        // Every IME action is consumed by returning true and is only logged, except search, which
        // runs a fresh page-1 query and hides the keyboard.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        Log.e("BALLACK", "IME_ACTION_DONE");
                        break;
                    case EditorInfo.IME_ACTION_GO:
                        Log.e("BALLACK", "IME_ACTION_GO");
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        Log.e("BALLACK", "IME_ACTION_NEXT");
                        break;
                    case EditorInfo.IME_ACTION_NONE:
                        Log.e("BALLACK", "IME_ACTION_NONE");
                        break;
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        Log.e("BALLACK", "IME_ACTION_PREVIOUS");
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        Log.e("BALLACK", "IME_ACTION_SEARCH");
                        refreshAllData();
                        hideSoftKeyboard();
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        Log.e("BALLACK", "IME_ACTION_SEND");
                        break;
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        Log.e("BALLACK", "IME_ACTION_UNSPECIFIED");
                        break;
                }
                return true;
            }
        });


        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon is visible only while the box holds text; emptying the box hides
                // it again.
                int ii = search_edit.getText().length();
                if (ii > 0) {
                    clear_search_text.setVisibility(View.VISIBLE);
                } else {
                    clear_search_text.setVisibility(View.GONE);
                }
            }
        });
        // Starts hidden; the watcher above handles later edits, and tapping the icon empties the
        // box.
        clear_search_text.setVisibility(View.GONE);
        clear_search_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
            }
        });
    }

    /**
     * Explicit search: resets to page 1 in replace mode (flag 0), re-enables paging and sets
     * showProgress so a dialog appears once the first load is past.
     */
    private void refreshAllData() {
        hideSoftKeyboard();
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        showProgress = true;
        initListData();
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    /**
     * When true and the first load is done, initListData shows a blocking progress dialog instead
     * of the full loading view.
     */
    Boolean showProgress = false;
    /**
     * Request parameters live in this field and are overwritten on each call, so both keys hold
     * the latest keyword and page.
     */
    Map<String, String> search = new HashMap<>();

    protected void initListData() {

        String url = CUrl.getSearchMaterialList;
        search.put("keyWord", "" + search_edit.getText().toString());
        search.put("currentPage", "" + currentPage);

        // The first request shows the full-screen loading view; later ones show a dialog only when
        // showProgress was set by an explicit search.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        } else if (showProgress) {
            showProgressDialog("", false);
        }
        HttpUtil.post(search, url, new BaseParser<EXPMaterialList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPMaterialList> list) {
                helper.restore();
                closeProgressDialog();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    BGARefreshScrollingUtil.scrollToTop(listView);
                    adapter.clear();
                }
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system errors show a retry view that re-runs initListData by name
                // and stop both refresh indicators.
                showRetry(message, "initListData");
                closeProgressDialog();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String message) {
                showRetry(message, "initListData");
                closeProgressDialog();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                // A failed load-more rolls the page back. For example, page 2 loaded, load-more
                // asks for 3, the error sets it back to 2, and the next load-more asks for 3
                // again.
                if (flag == 1) {
                    currentPage--;
                }
                // Code -3 is handled as no results: a fresh query clears the grid, then paging
                // stops if items remain, otherwise the empty view is shown. Any other code just
                // restores the content view.
                if (obj.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                    }
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    helper.restore();
                }
                closeProgressDialog();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        showProgress = false;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        showProgress = false;
        initListData();
        return isHasMore;
    }


}
