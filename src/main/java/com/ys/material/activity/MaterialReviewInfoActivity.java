/*
 * Shows the review details of one material whose id arrives as the Intent extra material_id:
 * status, publish time, title, review notes and its attachments in a grid. setView reads the id
 * and wires the delete and edit buttons, and initData loads the review through MaterialService and
 * fills the views. A delete closes the screen once the server confirms it, and edit opens
 * WriteMaterialActivity with the same id.
 */
package com.ys.material.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.entity.service.MaterialService;
import com.ys.material.adapter.MaterialAccessoryListAdapter;
import com.ys.material.entity.EXPMaterialAccessory;
import com.ys.material.entity.EXPMaterialReview;

import core.po.CoreDomain;
import core.util.PostResultListener;
import core.windget.ExGridView;

/**
 * 素材审核信息
 */

public class MaterialReviewInfoActivity extends CBaseActivity {
    @ViewInject(com.hx.huanxin.R.id.scrollView)
    View scrollView;

    @ViewInject(R.id.pub_time)
    TextView pub_time;

    @ViewInject(R.id.review_status)
    TextView review_status;

    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.photos)
    ExGridView photos;

    MaterialAccessoryListAdapter adapter;

    @ViewInject(R.id.review_info)
    TextView review_info;

    /**
     * Set in setView and read by initData, delete and edit, so it is null for any of them that
     * runs before setView.
     */
    String material_id;

    @ViewInject(R.id.del_btn)
    View del_btn;

    @ViewInject(R.id.edit_btn)
    View edit_btn;

    /**
     * The extra key written here must match the one read in setView.
     */
    public static void toActivity(Context context, String material_id) {
        Intent intent = new Intent(context, MaterialReviewInfoActivity.class);
        intent.putExtra("material_id", material_id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.material_reviewinfo_activity;
    }

    @Override
    protected void setView() {
        setHeadText("审核详情");
        material_id = getIntent().getStringExtra("material_id");
        adapter = new MaterialAccessoryListAdapter(context, new MaterialAccessoryListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPMaterialAccessory data) {
            }

            @Override
            public void onDownload(EXPMaterialAccessory data) {

            }

            @Override
            public void onCollect(EXPMaterialAccessory data) {

            }
        });
        adapter.setHideBottom(true);
        photos.setAdapter(adapter);
        // The helper is attached to the scroll view, so loading and retry states cover the whole
        // detail area.
        initLoadViewHelper(scrollView);

        // Unlike the list screen, delete runs at once without a confirmation dialog; on success
        // the screen finishes, and both error overloads close the progress dialog and show the
        // message.
        del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog("", false);
                MaterialService.saveDeleteMaterial(material_id, new PostResultListener<String>() {
                    @Override
                    public void success(CoreDomain coreDomain, String res) {
                        closeProgressDialog();
                        finish();
                    }

                    @Override
                    public void error(CoreDomain coreDomain, String message) {
                        closeProgressDialog();
                        showToastMsg(message);
                    }

                    @Override
                    public void error(String message) {
                        closeProgressDialog();
                        showToastMsg(message);
                    }
                });
            }
        });

        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WriteMaterialActivity.toActivity(context, material_id);
            }
        });
    }

    @Override
    public void initData() {
        // The loading view stays until success restores the content; any error swaps it for a
        // retry view that names initData as the method to rerun.
        helper.showLoading("正在加载数据");
        MaterialService.getMaterialReview(material_id, new PostResultListener<EXPMaterialReview>() {
            @Override
            public void success(CoreDomain coreDomain, EXPMaterialReview data) {
                helper.restore();
                review_status.setText("" + data.review_status);
                pub_time.setText("" + data.pub_time);
                title_tv.setText("" + data.title);
                review_info.setText("" + data.review_info);
                // Attachments are added only when the server sent a list, so a missing field
                // leaves the grid empty.
                if (data.accessorys != null) {
                    adapter.addAll(data.accessorys);
                }
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                showRetry(message, "initData");
            }

            @Override
            public void error(String message) {
                super.error(message);
                showRetry(message, "initData");
            }
        });
    }
}
