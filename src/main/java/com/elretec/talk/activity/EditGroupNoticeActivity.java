/*
 * Edits a group's notice: the entity from the launching Intent pre-fills an EditText, and a tap
 * posts the edited text and the group id to the saveEditImGroup URL. A save label is created in
 * code and placed in parentGroup, whose own click listener starts the save, so the whole container
 * is the tap target. Success shows the server's message and finishes the activity; network, system
 * and server errors each close the dialog and show the error text.
 */
package com.elretec.talk.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.entity.ExportImGroupEntity;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class EditGroupNoticeActivity extends CBaseActivity {
    EditText notice_edit;
    ViewGroup parentGroup;
    ExportImGroupEntity groupEntity;

    public static void toActivity(Activity context, ExportImGroupEntity groupEntity, int requestCode) {
        Intent intent = new Intent(context, EditGroupNoticeActivity.class);
        intent.putExtra("groupEntity",groupEntity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentView() {
        return R.layout.editgroup_notice_activity;
    }

    @Override
    protected void setView() {
        // The extras bundle and the entity must be present, as toActivity supplies them; neither
        // is checked before use.
        groupEntity = (ExportImGroupEntity) getIntent().getExtras().get("groupEntity");
        setHeadText("编辑公告");

        parentGroup= (ViewGroup) findViewById(R.id.parentGroup);
        notice_edit= (EditText) findViewById(R.id.notice_edit);
        notice_edit.setText(CommonUtil.null2String(groupEntity.notice));

        TextView tv=new TextView(context);
        // Opaque white ARGB text at 16sp, with 9 pixels of right padding only.
        tv.setTextColor(0xffffffff);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tv.setPadding(0,0,9,0);
        tv.setText("保存");
        parentGroup.addView(tv);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "notice" key names the field the server changes; the same saveData would
                // send any column given here.
                saveData("notice",notice_edit.getText().toString());

            }
        });
    }

    @Override
    public void initData() {
    }

    protected void saveData(String column ,String cont) {
        Map<String, String> post = new HashMap<>();
        // The request body holds just two entries: the id, stringified by concatenation, and the
        // chosen column with its text.
        post.put("id", groupEntity.id + "");
        post.put(column, cont);

        String url = CUrl.saveEditImGroup;
        // Closed again in whichever of the four callbacks runs.
        showProgressDialog("正在提交数据", true);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String entity) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Finishing happens only on success; on any error the activity remains with the
                // edited text intact.
                finish();
            }

            @Override
            public void pareserNetWorkError(String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }

            @Override
            public void pareserSystemError(String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }
}
