/*
 * Shows the detail screen for one material. toActivity starts it with a material id, and the
 * screen loads the detail from the server, fills the title, like count, time, attachment grid and
 * comment view, then loads the author's profile for the avatar, name, follow state and tag icon.
 * Each user action (like, follow, collect, download, comment) posts to a server endpoint. On
 * success it changes the cached materialDetail or the attachment entry in place, then redraws
 * through refreshView or the adapter. materialDetail is the shared state: it stays null until the
 * first successful load, and most handlers skip local updates while it is null.
 */
package com.ys.material.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.learnnews.dialog.WriteCommentDialog;
import com.ys.material.adapter.MaterialAccessoryDetailListAdapter;
import com.ys.material.adapter.MaterialAccessoryListAdapter;
import com.ys.material.dialog.MaterDownProgressDialog;
import com.ys.material.dialog.ShowMaterialAccessoryDialog;
import com.ys.material.entity.EXPMaterialAccessory;
import com.ys.material.entity.EXPMaterialCommentList;
import com.ys.material.entity.EXPMaterialDetail;
import com.ys.material.entity.EXPMyMaterialInfo;
import com.ys.material.view.MaterialCommentView;
import com.ys.material.view.MaterialDetailBottomView;
import com.ys.tools.MessageNotifyTool;
import com.ys.util.CUrl;

import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.PostResultListener;
import core.view.BorderScrollView;
import core.windget.AutoLoadCircleImageView;
import core.windget.ExGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialDetailActivity extends CBaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.material_detail_activity;
    }

    /**
     * The id is stored under the key "materialId", which setView reads back. Any caller that
     * starts this screen another way must supply the same extra.
     */
    public static void toActivity(Context context, String materialId) {
        Intent intent = new Intent(context, MaterialDetailActivity.class);
        intent.putExtra("materialId", materialId);
        context.startActivity(intent);
    }

    /**
     * This value is sent in each post, as "id" or "materialId". Because every post prefixes it
     * with "", a null extra would be sent as the text "null".
     */
    private String materialId = "";
    /**
     * Stays true until the first successful detail load, so only that load shows the loading state
     * and later reloads keep the current content on screen.
     */
    Boolean isFirstLoad = true;
    @ViewInject(com.hx.huanxin.R.id.stickyNavLayout_scorllView)
    ExGridView listView;

    MaterialAccessoryDetailListAdapter adapter;
    @ViewInject(R.id.title_tv)
    EditText title_tv;

    @ViewInject(R.id.support)
    TextView support;

    @ViewInject(R.id.pub_time_tv)
    TextView pub_time_tv;
    /**
     * Used only by refreshView for addTime. HH is the 24-hour field, so three in the afternoon
     * prints as 15.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @ViewInject(R.id.support_image)
    ImageView support_image;

    @ViewInject(R.id.materialCommentView)
    MaterialCommentView materialCommentView;
    /**
     * Holds the last loaded detail. Its counters (suport, down_count, comments) are changed
     * locally after each action instead of being fetched again.
     */
    EXPMaterialDetail materialDetail;

    @ViewInject(R.id.materialDetailBottomView)
    MaterialDetailBottomView materialDetailBottomView;

    @ViewInject(R.id.header_image)
    AutoLoadCircleImageView header_image;

    @ViewInject(R.id.user_name)
    TextView user_name;
    @ViewInject(R.id.attention_btn)
    TextView attention_btn;

    @ViewInject(R.id.materialTag_icon)
    AutoLoadCircleImageView materialTag_icon;

    @ViewInject(R.id.head_goback)
    ImageView head_goback;

    @ViewInject(R.id.borderScrollView)
    BorderScrollView borderScrollView;

    @Override
    protected void setView() {
        materialId = getIntent().getStringExtra("materialId");
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDetailActivity.this.finish();
            }
        });
        findViewById(R.id.support_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUpprot();
            }
        });
        header_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the detail has loaded. The author's user_id is compared with
                // the current uid to open either the own-profile screen or the other user's screen
                // with that id; user_id must be non-null for equals.
                if (materialDetail != null) {
                    if (materialDetail != null) {
                        if (materialDetail.user_id.equals(MessageNotifyTool.getUid())) {
                            MaterialInfoActivity.toActivity(context);
                        } else {
                            UserMaterialInfoActivity.toActivity(context, materialDetail.user_id);
                        }
                    }
                }
            }
        });
        attention_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAttention();
            }
        });
        adapter = new MaterialAccessoryDetailListAdapter(context, new MaterialAccessoryListAdapter.OnClickListener() {
            @Override
            public void onClick(final EXPMaterialAccessory data) {
                // The viewer gets the adapter's whole list plus the tapped entry, and the tapped
                // row is redrawn when the dialog closes.
                new ShowMaterialAccessoryDialog(context, adapter.getmObjects(), data).showDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        adapter.notifyItemChanged(data);
                    }
                });
            }

            @Override
            public void onDownload(EXPMaterialAccessory data) {
                // The progress dialog takes a list, so a one-entry list is built. The download is
                // started and recorded under both the material id and the attachment id before any
                // counter changes.
                List<EXPMaterialAccessory> downloads = new ArrayList<>();
                downloads.add(data);
                MaterDownProgressDialog progressDialog = new MaterDownProgressDialog(context, downloads);
                progressDialog.show();
                progressDialog.startDownLoad();
                EXPMaterialDetail.saveDownLoadMaterial(materialId);
                EXPMaterialAccessory.saveDownloadMaterialAccessory(data.id);
                // Download counts change only once the detail has loaded: the detail count and the
                // row's own count each go up by one.
                if (materialDetail != null) {
                    materialDetail.down_count += 1;
                    data.down_count = data.down_count + 1;
                    adapter.notifyItemChanged(data);
                    refreshView();
                }
            }

            @Override
            public void onCollect(EXPMaterialAccessory data) {
                saveCollect(data);
            }
        });
        listView.setAdapter(adapter);
        initLoadViewHelper(listView);
        title_tv.setText("");
        materialDetailBottomView.setBottomViewLinstener(new MaterialDetailBottomView.BottomViewLinstener() {
            @Override
            public void onWriteCommentClick() {
                // The dialog enforces at least 2 characters. A comment written here is top-level,
                // so addComment gets a null parent.
                new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String mess) {
                        addComment(mess, null);
                    }
                }, 2).show();
            }
        });
    }


    @Override
    public void initData() {
        initListData();
    }

    protected void initListData() {
        // Only the first load covers the screen with the loading state; a reload after a success
        // runs without it.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        EXPMaterialDetail.getMaterialDetail(materialId, new PostResultListener<EXPMaterialDetail>() {
            @Override
            public void success(CoreDomain coreDomain, EXPMaterialDetail list) {
                // On success the detail is stored and redrawn first, so refreshView sees the new
                // values. The grid is then cleared before addAll, so a reload replaces the
                // attachment rows instead of appending duplicates.
                materialDetail = list;
                refreshView();
                helper.restore();
                isFirstLoad = false;
                adapter.clear();
                adapter.addAll(list.files);
                materialCommentView.setData(list);
                // A second request keyed by the author's user_id fills only the author header. It
                // runs after the detail is shown, so the name and avatar may appear later than the
                // rest.
                EXPMyMaterialInfo.loadFromServer(list.user_id, new EXPMyMaterialInfo.OnloadCompleteListener() {
                    @Override
                    public void complete(EXPMyMaterialInfo object) {
                        header_image.load("" + object.avatar);
                        user_name.setText("" + object.user_name);
                        header_image.load("" + object.avatar);
                        // The follow state is kept twice: as the button's look and text, and as a
                        // Boolean tag that saveAttention reads to build its request.
                        if (object.attentioned) {
                            attention_btn.setSelected(true);
                            attention_btn.setText("已关注");
                        } else {
                            attention_btn.setSelected(false);
                            attention_btn.setText("+关注");
                        }
                        attention_btn.setTag(object.attentioned);
                        // The tag icon is hidden when the profile has no icon text, so no empty
                        // image takes up space.
                        if (!CommonUtil.isNullOrEmpty(object.user_material_tag_icon)) {
                            materialTag_icon.load(object.user_material_tag_icon);
                            materialTag_icon.setVisibility(View.VISIBLE);
                        } else {
                            materialTag_icon.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                // A domain code of -3 keeps the current grid if it already has rows, or shows the
                // empty view if it has none. Any other failure, including a null coreDomain, shows
                // retry. Both pass the method name "initListData" as a string.
                if (coreDomain != null && coreDomain.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    showRetry(message, "initListData");
                }
            }
        });
    }

    /**
     * Does nothing before the detail loads. Callers change materialDetail first and then call this
     * to redraw the like count, title, time and like colour.
     */
    public void refreshView() {
        if (materialDetail != null) {
            // For example, suport 4 renders as "赞 • 4", and after a successful like it becomes "赞
            // • 5".
            support.setText(String.format("赞 • %s", materialDetail.suport + ""));
            title_tv.setText(materialDetail.title);
            pub_time_tv.setText(dateFormat.format(materialDetail.addTime));
            if (materialDetail.supported) {
                support_image.setImageResource(R.drawable.icon_support_yellow);
                support.setTextColor(getResources().getColor(com.hx.huanxin.R.color.darkorange));
            } else {
                support_image.setImageResource(R.drawable.material_detail_activity_icon_support);
                support.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Posts the material id. Each successful reply adds one to the local like count and sets
     * supported, and the change is drawn only if the detail has loaded.
     */
    public void saveUpprot() {
        String url = CUrl.saveSupportMaterial;
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + materialId);
        showProgressDialog("", false);
        postData(url, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                if (materialDetail != null) {
                    materialDetail.suport += 1;
                    materialDetail.supported = true;
                    refreshView();
                }
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });

    }

    /**
     * Needs the loaded detail for the author id. The request sends type 1 only when the tag says
     * the author is already followed; otherwise it sends no type.
     */
    public void saveAttention() {
        if (materialDetail == null) {
            return;
        }
        String url = CUrl.saveAttentionMaterialUser;
        Map<String, String> post = new HashMap<>();
        post.put("att_id", "" + materialDetail.user_id);
        if (attention_btn.getTag() != null && (Boolean) attention_btn.getTag()) {
            post.put("type", "1");
        }
        postData(url, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String object) {
                // The new state comes from the server's reply, not from the request sent. For
                // example, a reply read as true selects the button and shows the followed text,
                // and the tag is updated to match for the next tap.
                if (CommonUtil.null2Boolean(object)) {
                    attention_btn.setSelected(true);
                    attention_btn.setText("已关注");
                } else {
                    attention_btn.setSelected(false);
                    attention_btn.setText("+关注");
                }
                attention_btn.setTag(CommonUtil.null2Boolean(object));
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                showToastMsg(message);
            }
        });
    }


    /**
     * Sends type 1 when the entry is already collected and 0 otherwise. The reply becomes the new
     * collected flag, and the collect counter moves by one in that direction; for example, 3
     * becomes 4 when the reply is true.
     */
    private void saveCollect(final EXPMaterialAccessory data) {
        String url = CUrl.saveCollectMaterialAccessory;
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + data.id);
        if (CommonUtil.null2Boolean(data.collected)) {
            post.put("type", "1");
        } else {
            post.put("type", "0");
        }
        postData(url, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String object) {
                data.collected = CommonUtil.null2Boolean(object);
                if (data.collected) {
                    data.collect = CommonUtil.null2Int(data.collect) + 1;
                } else {
                    data.collect = CommonUtil.null2Int(data.collect) - 1;
                }
                adapter.notifyItemChanged(data);
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                showToastMsg(message);
            }
        });
    }


    /**
     * commentId is added only for a reply to an existing comment. Empty content stops here, before
     * the progress dialog or any request.
     */
    private void addComment(String content, final EXPMaterialCommentList comment) {
        Map<String, String> post = new HashMap<>();
        post.put("materialId", "" + materialId);
        if (comment != null) {
            post.put("commentId", "" + comment.id);
        }
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        post.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        postData(CUrl.saveWriteMaterialComment, post, new PostResultListener<EXPMaterialCommentList>() {
            @Override
            public void success(CoreDomain coreDomain, EXPMaterialCommentList object) {
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // Local updates need both a loaded detail and a returned comment. A reply raises
                // the parent's child_count and redraws that parent; a new top-level comment is
                // placed at index 0 in both the list and the view so they stay in the same order.
                if (materialDetail != null) {
                    if (object != null) {
                        if (comment != null) {
                            comment.child_count++;
                            materialCommentView.onDataChange(comment);
                        } else {
                            materialDetail.comments.add(0, object);
                            materialCommentView.insert(object, 0);
                        }
                    }
                    // The screen scrolls to the comment grid whenever the detail is loaded, even
                    // if the server returned no comment object.
                    borderScrollView.smoothScrollTo(0, materialCommentView.gridview.getTop());
                }
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }
}
