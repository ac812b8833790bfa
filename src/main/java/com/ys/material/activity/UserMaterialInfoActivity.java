/*
 * Shows another user's material profile: a header with avatar, name, sex icon, support count, tag
 * and follow button, above a paged vertical list of that user's material groups. The user id
 * arrives as an intent extra and is sent with the profile, list and follow requests. initData
 * loads the header through EXPMyMaterialInfo and page 1 of the list. Pull-to-refresh resets paging
 * and repeats both, while load-more fetches only the next list page. currentPage, flag and
 * isHasMore carry paging state into the request callbacks, and the follow button's tag holds the
 * follow state between taps.
 */
package com.ys.material.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
 * @Description: 个人详情
 */

public class UserMaterialInfoActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(com.hx.huanxin.R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;
    @ViewInject(R.id.header_image)
    AutoLoadCircleImageView header_image;
    @ViewInject(R.id.image_sex)
    ImageView image_sex;
    @ViewInject(R.id.username)
    TextView username;
    @ViewInject(R.id.materialTag)
    TextView materialTag;
    @ViewInject(R.id.support)
    TextView support;
    @ViewInject(R.id.attention_btn)
    TextView attention_btn;
    @ViewInject(com.hx.huanxin.R.id.stickyNavLayout_ViewPage)
    private BGARefreshLayout refreshLayout;
    MyMaterialListAdapter adapter;

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private String userId = "";

    /**
     * Opens the screen for the given user id, stored as the "userId" extra.
     */
    public static void toActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserMaterialInfoActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_material_info_activity;
    }

    @Override
    protected void setView() {
        setHeadText("TA的素材");
        userId = getIntent().getStringExtra("userId");

        // The header's operate button opens WriteMaterialActivity, passing an empty string.
        head_operate.setVisibility(View.VISIBLE);
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteMaterialActivity.toActivity(context, "");
            }
        });
        attention_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAttention();
            }
        });
        // Both an item tap and an accessory tap open the detail screen of the group's material.
        adapter = new MyMaterialListAdapter(context, new MyMaterialListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPMaterialAccessoryGroup data) {
                MaterialDetailActivity.toActivity(context, data.material_id);
            }

            @Override
            public void onAccessoryClick(EXPMaterialAccessoryGroup materialList, EXPMaterialAccessory data) {
                MaterialDetailActivity.toActivity(context, materialList.material_id);
            }

            // Deletion only proceeds after the user confirms in a dialog; cancel just dismisses
            // it.
            @Override
            public void onDelete(final EXPMaterialAccessoryGroup data) {
                new AlertDialog.Builder(context)
                        .setMessage("确定删除吗？")
                        .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveDelete(data);
                            }
                        }).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter.setHideDelete(true);
        listView.setAdapter(adapter);

        // Refresh and load-more gestures arrive through the delegate methods at the end. The
        // loading and empty views are bound to the list itself.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(listView);
    }

    @Override
    public void initData() {
        initInfoData();
        initListData();
    }

    private void initInfoData() {
        // The callback copies the server profile into the header views.
        EXPMyMaterialInfo.loadFromServer(userId, new EXPMyMaterialInfo.OnloadCompleteListener() {
            @Override
            public void complete(EXPMyMaterialInfo data) {
                header_image.load("" + data.avatar);
                support.setText("" + data.support);
                username.setText("" + data.user_name);
                header_image.load("" + data.avatar);
                // Only the exact string 女 selects the woman icon; any other value, null included,
                // shows the man icon.
                if ("女".equals(data.sex)) {
                    image_sex.setImageResource(R.drawable.material_info_activity_icon_woman);
                } else {
                    image_sex.setImageResource(R.drawable.material_info_activity_icon_man);
                }

                // The button's selection, label and tag all mirror attentioned; the tag is what
                // saveAttention reads to choose the request type.
                if (data.attentioned) {
                    attention_btn.setSelected(true);
                    attention_btn.setText("已关注");
                } else {
                    attention_btn.setSelected(false);
                    attention_btn.setText("+关注");
                }
                attention_btn.setTag(data.attentioned);
                // The tag row is hidden when the server sends no tag text.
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
     * Deletes one group by its material id behind a blocking dialog. Only a successful response
     * removes the group from the adapter; on error the message is shown and the list stays as it
     * was.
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

    protected void initListData() {
        String url = CUrl.getUserMaterialAccessory;
        Map<String, String> post = new HashMap<>();
        post.put("toUserId", "" + userId);
        post.put("currentPage", "" + currentPage);
        // Only the first load shows the loading view; later refresh and load-more requests show no
        // loading view or dialog.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(post, url, new BaseParser<EXPMaterialAccessoryGroup>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPMaterialAccessoryGroup> list) {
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
            public void pareserNetWorkError(String message) {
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
                // A failed load-more rolls currentPage back, for example from 4 to 3, so the next
                // attempt requests page 4 again.
                if (flag == 1) {
                    currentPage--;
                }
                // Code -3 with items already shown stops paging; with no items it shows the empty
                // view. For any other code, or a null result, only the refresh indicators are
                // stopped.
                if (obj != null && obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * Toggles following. When the tag is true the request also sends type 1; otherwise only att_id
     * is sent. The reply, read through CommonUtil.null2Boolean, becomes the new state of the
     * button and its tag, so a reply of true makes the next tap send type 1.
     */
    public void saveAttention() {
        String url = CUrl.saveAttentionMaterialUser;
        Map<String, String> post = new HashMap<>();
        post.put("att_id", "" + userId);
        // A missing tag, as before the profile has loaded, counts as not following.
        if (attention_btn.getTag() != null && (Boolean) attention_btn.getTag()) {
            post.put("type", "1");
        }
        postData(url, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String data) {
                if (CommonUtil.null2Boolean(data)) {
                    attention_btn.setSelected(true);
                    attention_btn.setText("已关注");
                } else {
                    attention_btn.setSelected(false);
                    attention_btn.setText("+关注");
                }
                attention_btn.setTag(CommonUtil.null2Boolean(data));
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                showToastMsg(message);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

}
