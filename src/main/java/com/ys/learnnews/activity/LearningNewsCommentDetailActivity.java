/*
 * Shows one learning-news comment with its replies and lets the user like the comment, like a
 * reply or add a reply. toActivity passes the comment id as an intent extra, and setView reads it
 * and wires the reply grid adapter and the like button. initData then loads the detail, which
 * setData stores in data and renders. A comment_edit click leads through a WriteCommentDialog to
 * addComment, and likes go to one of two saveSupportLearningComment overloads. commentId, data and
 * adapter are the shared state, and actions on the main comment wait until data is loaded.
 */
package com.ys.learnnews.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.learnnews.adapter.LearningNewsCommentChildGridListAdapter;
import com.ys.learnnews.dialog.WriteCommentDialog;
import com.ys.learnnews.entity.EXPLearningNewsCommentDetail;
import com.ys.learnnews.entity.EXPLearningNewsCommentList;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

public class LearningNewsCommentDetailActivity extends CBaseActivity {

    /**
     * Each screen keeps its own id, set in setView.
     */
    private String commentId;

    @ViewInject(R.id.child_count)
    TextView child_count;

    @ViewInject(R.id.support)
    TextView support;

    @ViewInject(R.id.support_lay)
    View support_lay;


    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;

    @ViewInject(R.id.nickName)
    TextView nickName;

    @ViewInject(R.id.pubTimeDesc)
    TextView pubTimeDesc;

    @ViewInject(R.id.content)
    TextView content;

    @ViewInject(R.id.childCommentGridview)
    private GridView listView;


    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(com.hx.huanxin.R.id.scrollView)
    ScrollView scrollView;

    /**
     * Reply grid contents: setData replaces them, addComment prepends to them, and a liked reply's
     * row is redrawn individually.
     */
    LearningNewsCommentChildGridListAdapter adapter;

    /**
     * Null until the detail request returns; while it is null, the like button and the post-reply
     * count update both do nothing.
     */
    private EXPLearningNewsCommentDetail data;

    /**
     * The "commentId" extra key must match the key setView reads back.
     */
    public static void toActivity(Context activity, String commentId) {
        Intent intent = new Intent(activity, LearningNewsCommentDetailActivity.class);
        intent.putExtra("commentId", commentId);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.learningnews_comment_details;
    }

    @Override
    protected void setView() {
        setHeadText("全部回复");

        // Without the extra this is null, and the later commentId + "" sends the text "null" as
        // the id.
        commentId = getIntent().getStringExtra("commentId");

        // Likes tapped on a reply row go to the reply overload, which redraws only that row.
        adapter = new LearningNewsCommentChildGridListAdapter(context,
                new LearningNewsCommentChildGridListAdapter.OnCommentListener() {

                    @Override
                    public void onSupportComment(EXPLearningNewsCommentList data) {
                        saveSupportLearningComment(data);
                    }

                    @Override
                    public void onHeadImageClick(EXPLearningNewsCommentList data) {

                    }
                });

        listView.setAdapter(adapter);

        initLoadViewHelper(scrollView);

        support_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    saveSupportLearningComment(data);
                }
            }
        });
    }

    @Override
    public void initData() {
        initDetailData();
    }

    /**
     * 初始化详情数据
     */
    protected void initDetailData() {

        String url = CUrl.getLearningNewsCommentDetail;

        Map<String, String> kv = new HashMap<String, String>();

        kv.put("commentId", commentId + "");

        // Every callback below calls helper.restore, so the loading state is cleared however the
        // request ends.
        helper.showLoading("正在加载数据");

        HttpUtil.post(kv, url,
                new BaseParser<EXPLearningNewsCommentDetail>() {

                    @Override
                    public void pareserAll(CoreDomain obj,
                                              EXPLearningNewsCommentDetail data) {

                        helper.restore();

                        setData(data);
                    }

                    // A server-reported error leaves nothing to display, so the screen shows the
                    // message and then closes.
                    @Override
                    public void pareserError(CoreDomain obj, String msg) {
                        helper.restore();

                        showToastMsg(msg);

                        finish();
                    }

                    // Network and system failures keep the screen open with no message, leaving
                    // its views unfilled.
                    @Override
                    public void pareserNetWorkError(String msg) {
                        helper.restore();
                    }

                    @Override
                    public void pareserSystemError(String msg) {
                        helper.restore();
                    }

                });

    }

    /**
     * Builds the request map before checking the text; blank or null content shows a toast and
     * returns before any dialog or request.
     */
    private void addComment(String parentId, String content) {

        Map<String, String> kv = new HashMap<String, String>();

        kv.put("commentId", parentId + "");

        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        kv.put("content", content + "");

        showProgressDialog("正在提交评论", false);

        HttpUtil.post(kv, CUrl.saveWriteLearningNewsComment,
                new BaseParser<EXPLearningNewsCommentList>() {
                    @Override
                    public void pareserAll(CoreDomain obj,
                                              EXPLearningNewsCommentList object) {
                        super.pareserAll(obj, object);
                        // The server message is shown for every successful response, even when no
                        // reply object comes back.
                        showToastMsg(obj.getMessage());
                        closeProgressDialog();

                        // The screen updates only when a new reply comes back and the detail is
                        // loaded: child_count goes from, say, 3 to 4, and the label reads "4回复".
                        if (object != null) {

                            if (data != null) {
                                data.child_count++;
                                child_count.setText(String.format("%s回复", data.child_count));


                                // Passes the same updated detail to the comment list and news
                                // detail screens when they are running, so their counts match this
                                // one.
                                LearningNewsCommentListActivity activity = appContext.getRuningActivity(LearningNewsCommentListActivity.class);
                                if (activity != null) {
                                    activity.updateData(data);
                                }
                                LearningNewsDetailsActivity detailsActivity = appContext.getRuningActivity(LearningNewsDetailsActivity.class);
                                if (detailsActivity != null) {
                                    detailsActivity.updateData(data);
                                }
                                // The new reply goes to position 0, and the grid scrolls there so
                                // the reply is visible at once.
                                adapter.insert(object, 0);

                                listView.smoothScrollToPosition(0);
                            }
                        }
                    }

                    @Override
                    public void pareserError(CoreDomain obj, String msg) {
                        super.pareserError(obj, msg);
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserNetWorkError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserSystemError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                });
    }

    /**
     * 点赞评论
     */
    private void saveSupportLearningComment(final EXPLearningNewsCommentList comment) {

        // Likes a reply row by posting its id. When null2Boolean(object) is true, it raises the
        // local count by one instead of reloading (5 becomes 6, for example) and redraws that row.
        Map<String, String> kv = new HashMap<String, String>();

        kv.put("id", comment.id + "");

        showProgressDialog("正在提交", false);

        HttpUtil.post(kv, CUrl.saveSupportLearningComment,
                new BaseParser<String>() {

                    @Override
                    public void pareserAll(CoreDomain obj, String object) {
                        super.pareserAll(obj, object);
                        closeProgressDialog();
                        showToastMsg(obj.getMessage());

                        if (CommonUtil.null2Boolean(object)) {
                            comment.comment_support++;

                            adapter.onDataChange(comment);
                        }
                    }

                    @Override
                    public void pareserError(CoreDomain obj, String msg) {
                        super.pareserError(obj, msg);
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserNetWorkError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserSystemError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                });
    }

    /**
     * 点赞评论
     */
    private void saveSupportLearningComment(final EXPLearningNewsCommentDetail comment) {

        // Same request for the main comment; a true response raises its count and rewrites the
        // support label directly.
        Map<String, String> kv = new HashMap<String, String>();

        kv.put("id", comment.id + "");

        showProgressDialog("正在提交", false);

        HttpUtil.post(kv, CUrl.saveSupportLearningComment,
                new BaseParser<String>() {

                    @Override
                    public void pareserAll(CoreDomain obj, String object) {
                        super.pareserAll(obj, object);
                        closeProgressDialog();
                        showToastMsg(obj.getMessage());

                        if (CommonUtil.null2Boolean(object)) {
                            comment.comment_support++;

                            support.setText(comment.comment_support + "");
                        }
                    }

                    @Override
                    public void pareserError(CoreDomain obj, String msg) {
                        super.pareserError(obj, msg);
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserNetWorkError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserSystemError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                });
    }

    /**
     * Users who are not logged in are sent to login and no dialog opens; logged-in users get the
     * reply dialog, whose text goes to addComment.
     */
    @Event(R.id.comment_edit)
    private void click(View view) {
        if (view.getId() == R.id.comment_edit) {
            if (!appContext.isLogin()) {
                startLogin();
                return;
            }
            new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                @Override
                public void succress(String selectTxt) {
                    // Replies always attach to the comment shown here, through this screen's id.
                    addComment(commentId, selectTxt);

                }
            }, 2).show();
        }
    }

    /**
     * Keeps the detail for later likes and replies, fills the header views and replaces the reply
     * grid with childComments. The + "" concatenations show "null" for missing text fields rather
     * than throwing.
     */
    public void setData(EXPLearningNewsCommentDetail old) {
        this.data = old;

        photoUrl.setTag(old);
        nickName.setText(old.nick_name + "");
        content.setText(old.content + "");
        support.setText(old.comment_support + "");
        photoUrl.load(old.user_photo);
        pubTimeDesc.setText(old.pubTimeDesc + "");
        child_count.setText(String.format("%s回复", old.child_count));

        adapter.clear();
        adapter.addAll(old.childComments);
    }

}
