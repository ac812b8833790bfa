/*
 * Lists the comments of a material in a grid and lets the user add support to a comment. setData
 * loads one page of comments for the given material and appends it to the adapter. currentPage
 * advances after each successful page, so the next setData call fetches the following page.
 * Support taps from the adapter go to saveSupportComment, which posts the comment id and bumps the
 * local count when the server confirms. insert and onDataChange let the host push new or edited
 * comments straight into the adapter.
 */
package com.ys.material.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.material.adapter.MaterialCommentListAdapter;
import com.ys.material.entity.EXPMaterialCommentList;
import com.ys.material.entity.EXPMaterialDetail;
import com.ys.util.CUrl;

import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.PostResultListener;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialCommentView extends LinearLayout {

    @ViewInject(R.id.gridview)
    public ExGridView gridview;
    /**
     * Next page to request, starting at 1; only a successful load moves it forward, so a failed
     * load retries the same page.
     */
    int currentPage = 1;
    private MaterialCommentListAdapter adapter;

    public MaterialCommentView(Context context) {
        this(context, null);
    }

    public MaterialCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.material_comment_view, this);
        // adapter and gridview are set only outside layout preview; setData and the comment
        // methods rely on both.
        if (!isInEditMode()) {
            x.view().inject(this);
            adapter = new MaterialCommentListAdapter(context, new MaterialCommentListAdapter.OnCommentListener() {
                @Override
                public void onSupportComment(EXPMaterialCommentList data) {
                    saveSupportComment(data);
                }

                @Override
                public void onHeadImageClick(EXPMaterialCommentList data) {

                }

                @Override
                public void onClick(EXPMaterialCommentList data) {

                }
            });
            gridview.setFocusable(false);
            gridview.setAdapter(adapter);
        }
    }

    public void setData(EXPMaterialDetail data) {
        initCommnetListData(data);
    }

    /**
     * All requests go through here, so a subclass can override it to change how posts are sent.
     */
    protected <T> void postData(String url, Map<String, String> post, PostResultListener<T> listener) {
        HttpUtil.post(post, url, listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Example: the first call posts currentPage 1, and success appends that page and sets
     * currentPage to 2, so a second call asks for page 2. An empty page still advances the
     * counter. data must be non-null because its id is read.
     */
    protected void initCommnetListData(EXPMaterialDetail data) {
        String url = CUrl.getMaterialCommentList;
        Map<String, String> post = new HashMap<String, String>();
        post.put("materialId", "" + data.id);
        post.put("currentPage", "" + currentPage);
        postData(url, post, new PostResultListener<List<EXPMaterialCommentList>>() {
            @Override
            public void success(CoreDomain coreDomain, final List<EXPMaterialCommentList> list) {
                currentPage++;
                adapter.addAll(list);
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
            }
        });
    }

    private void saveSupportComment(final EXPMaterialCommentList comment) {
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", "" + comment.id);
        postData(CUrl.saveSupportMaterialComment, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String data) {
                // The response body is read as a boolean; only a true result increments
                // comment_support on the passed comment object and refreshes its row through the
                // adapter.
                if (CommonUtil.null2Boolean(data)) {
                    comment.comment_support++;
                    adapter.onDataChange(comment);
                }
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {

            }
        });
    }

    public void onDataChange(EXPMaterialCommentList comment) {
        adapter.onDataChange(comment);
    }

    public void insert(EXPMaterialCommentList object, int i) {
        adapter.insert(object, i);
    }
}
