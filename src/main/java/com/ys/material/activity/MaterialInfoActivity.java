/*
 * Shows the current user's material profile (avatar, name, support count, sex icon, tag) above a
 * paged list of their material groups, with pull-down refresh and load-more driven by
 * BGARefreshLayout. setView wires the header action, the manager entry, the adapter callbacks and
 * the refresh delegate, and initData then starts the profile load and the first page load. The
 * paging fields currentPage, flag, isHasMore and isFirstLoad are shared state: the refresh
 * callbacks set them before calling initListData, and its parser reads flag when the response
 * arrives to decide whether to replace or append. A delete posts the group id and removes the row
 * locally only when the server reports success.
 */
package com.ys.material.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.material.adapter.MyMaterialListAdapter;
import com.ys.material.entity.EXPMaterialAccessory;
import com.ys.material.entity.EXPMaterialAccessoryGroup;
import com.ys.material.entity.EXPMyMaterialInfo;
import com.ys.util.CUrl;
import com.ys.util.Tips;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.PostResultListener;
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的素材
 */

public class MaterialInfoActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.support)
    TextView support;
    @ViewInject(R.id.username)
    TextView username;
    @ViewInject(R.id.header_image)
    AutoLoadCircleImageView header_image;
    @ViewInject(R.id.materialTag)
    TextView materialTag;

    @ViewInject(com.hx.huanxin.R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;
    @ViewInject(com.hx.huanxin.R.id.stickyNavLayout_ViewPage)
    private BGARefreshLayout refreshLayout;

    /**
     * Holds the material groups shown in listView; its item count decides whether refreshView
     * shows the empty view.
     */
    MyMaterialListAdapter adapter;
    @ViewInject(R.id.appbar)
    AppBarLayout appbar;
    @ViewInject(R.id.image_sex)
    ImageView image_sex;
    /**
     * Page number sent as currentPage; starts at 1, is reset by pull-down, is advanced by
     * load-more, and is stepped back when a load-more gets a non -3 error.
     */
    private int currentPage = 1;
    private int flag = 0;//0：下拉刷新，清空列表；1：加载更多
    private boolean isHasMore = true;//首先是默认有更多的数据的
    /**
     * Only pareserAll clears this, so the full-screen loading view is shown again on the next
     * request after a failed first load.
     */
    private boolean isFirstLoad = true;

    /**
     * Starts the screen with no extras; the list and profile are fetched from the server rather
     * than passed in.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MaterialInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.material_info_activity;
    }

    @Override
    protected void setView() {
        setHeadText("我的素材");
        // The header action opens WriteMaterialActivity with an empty string where
        // MaterialReviewInfoActivity passes a material id.
        head_operate.setVisibility(View.VISIBLE);
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteMaterialActivity.toActivity(context, "");
            }
        });
        findViewById(R.id.manager_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialManagerActivity.toActivity(context);
            }
        });
        // A row click and an accessory click both open the group's detail by material_id, so the
        // tapped accessory itself is not passed on; delete only runs after the positive button of
        // the confirmation dialog.
        adapter = new MyMaterialListAdapter(context, new MyMaterialListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPMaterialAccessoryGroup data) {
                MaterialDetailActivity.toActivity(context, data.material_id);
            }

            @Override
            public void onAccessoryClick(EXPMaterialAccessoryGroup materialList, EXPMaterialAccessory data) {
                MaterialDetailActivity.toActivity(context, materialList.material_id);
            }

            @Override
            public void onDelete(final EXPMaterialAccessoryGroup data) {
                new AlertDialog.Builder(context).setMessage("确定删除吗？").setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveDelete(data);
                    }
                }).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // The delegate routes pull-down and load-more gestures to the two callbacks at the end of
        // this class, and the load view helper set up on listView is the helper that initListData
        // and refreshView use for loading, retry and empty states.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(listView);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                                              @Override
                                              public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                                                  int Offset = Math.abs(verticalOffset);

                                                  if (Offset >= appBarLayout.getTotalScrollRange() / 2 && Offset > appBarLayout.getTotalScrollRange() / 2) {
                                                      int halfScrollRange = appBarLayout.getTotalScrollRange() / 2;
                                                      int halfScrollRangeAgain = appBarLayout.getTotalScrollRange() / 2;
                                                  }
                                              }
                                          });
    }

    /**
     * Keeps only the alpha channel, scaled by fraction, on black; for example an alpha of 255 with
     * fraction 0.5 gives (int) 127.5 = 127, so the result is argb(127, 0, 0, 0) whatever the input
     * RGB was.
     */
    public int changeAlpha(int color, float fraction) {
        return Color.argb((int) (Color.alpha(color) * fraction), 0, 0, 0);
    }

    @Override
    public void initData() {
        // The two requests run independently, so the header and the list may fill in either order.
        initInfoData();
        initListData();
    }

    private void initInfoData() {
        EXPMyMaterialInfo.loadFromServer(new EXPMyMaterialInfo.OnloadCompleteListener() {
            @Override
            public void complete(EXPMyMaterialInfo data) {
                header_image.load("" + data.avatar);
                support.setText("" + data.support_me);
                username.setText("" + data.user_name);
                header_image.load("" + data.avatar);
                // Only the exact value 女 selects the woman icon; any other value, including null,
                // gets the man icon, since equals is called on the literal.
                if ("女".equals(data.sex)) {
                    image_sex.setImageResource(R.drawable.material_info_activity_icon_woman);
                } else {
                    image_sex.setImageResource(R.drawable.material_info_activity_icon_man);
                }
                // A blank tag is set to GONE rather than INVISIBLE so it takes no space in the
                // header.
                if (!CommonUtil.isNullOrEmpty(data.materialTag)) {
                    materialTag.setVisibility(View.VISIBLE);
                    materialTag.setText(data.materialTag);
                } else {
                    materialTag.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On success the row is removed locally and no reload is made; on error the list stays as it
     * was and the server message is shown.
     */
    private void saveDelete(final EXPMaterialAccessoryGroup data) {
        String url = CUrl.saveDeleteMaterial;
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + data.material_id);
        showProgressDialog("", false);
        postData(url, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String result) {
                closeProgressDialog();
                adapter.remove(data);
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

        });
    }

    /**
     * Type is always sent as 2 and the page comes from currentPage, which the refresh callbacks
     * set before calling; the error branches pass this method's name as a string to showRetry.
     */
    protected void initListData() {
        String url = CUrl.getMyMaterialAccessory;
        Map<String, String> post = new HashMap<>();
        post.put("currentPage", "" + currentPage);
        post.put("type", "2");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPMaterialAccessoryGroup>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPMaterialAccessoryGroup> list) {
                // Both the refresh and load-more animations are ended, since the same parser
                // serves whichever one started the request.
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Mode 0 clears before adding, so a pull-down replaces the list, while mode 1
                // appends the new page to the rows already shown.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of data, and every later load-more call returns
                // false until the next pull-down refresh.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
                // Called after adding so an empty result on the first page switches to the empty
                // view.
                refreshView();
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system errors leave currentPage, flag and isHasMore unchanged and
                // show the retry view with the message.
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
            public void pareserError(CoreDomain coreDomain, String message) {
                // Code -3 is handled as no data: a refresh clears the list, and if rows remain
                // (only possible on load-more) paging is stopped and the content view restored; if
                // the list ends empty, refreshView below shows the empty view.
                if (coreDomain != null && coreDomain.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                    }
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    }
                } else {
                    // For other errors a load-more steps the page back so the next attempt asks
                    // for the same page again; for example page 3 fails, currentPage returns to 2,
                    // and the next load-more requests 3 once more.
                    if (flag == 1) {
                        currentPage--;
                    }
                    showToastMsg(message);
                }
                refreshView();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * Does nothing while the adapter has rows; when empty it shows the empty layout whose click
     * opens WriteMaterialActivity, labels its button, and sets the content block's top margin to
     * the app bar's measured height so the message sits below the header.
     */
    void refreshView() {
        if (adapter.getItemCount() <= 0) {
            helper.showRetry(R.layout.pioneer_load_empty_view, "您还没有发布素材，赶快去发布吧~", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WriteMaterialActivity.toActivity(context, "");
                }
            });
            View btn = helper.findViewById(R.id.btn);
            // The button is only relabelled when the layout contains it as a TextView.
            if(btn != null && btn instanceof TextView){
                ((TextView)btn).setText("去发布");
            }
            LinearLayout retry_content_lay = (LinearLayout) helper.findViewById(R.id.retry_content_lay);
            if (retry_content_lay != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) retry_content_lay.getLayoutParams();
                retry_content_lay.setGravity(Gravity.CENTER_HORIZONTAL);
                layoutParams.setMargins(layoutParams.leftMargin, appbar.getMeasuredHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
            }
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets all paging state before the request so the parser clears the list and load-more
        // is allowed again.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced and the request sent before isHasMore is read, so the returned
        // value reflects earlier responses, not the page just requested.
        currentPage = currentPage + 1;
        flag = 1;
        initListData();
        return isHasMore;
    }

}
