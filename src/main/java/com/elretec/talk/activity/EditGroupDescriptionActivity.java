/*
 * Edits a group's description: the entity passed in the Intent pre-fills an EditText, and a tap
 * posts the new text with the group id to the saveEditImGroup URL. A save label is added into
 * parentGroup at runtime, and the click listener sits on that container, so a tap anywhere in it
 * saves. Success shows the server message and finishes; each failure closes the dialog and shows
 * the error while the screen stays open.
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

public class EditGroupDescriptionActivity extends CBaseActivity {
    EditText description_edit;
    ViewGroup parentGroup;
    ExportImGroupEntity groupEntity;

    public static void toActivity(Activity context, ExportImGroupEntity groupEntity, int requestCode) {
        Intent intent = new Intent(context, EditGroupDescriptionActivity.class);
        intent.putExtra("groupEntity",groupEntity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentView() {
        return R.layout.editgroup_description_activity;
    }

    @Override
    protected void setView() {
        // Expects launch through toActivity; the extras bundle and the entity in it are
        // dereferenced without checks.
        groupEntity = (ExportImGroupEntity) getIntent().getExtras().get("groupEntity");
        setHeadText("编辑简介");

        parentGroup= (ViewGroup) findViewById(R.id.parentGroup);
        description_edit= (EditText) findViewById(R.id.description_edit);
        description_edit.setText(CommonUtil.null2String(groupEntity.description));

        TextView tv=new TextView(context);
        // 0xffffffff is opaque white in ARGB; the padding of 9 is in pixels and applies to the
        // right side only.
        tv.setTextColor(0xffffffff);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tv.setPadding(0,0,9,0);
        tv.setText("保存");
        parentGroup.addView(tv);
        // The listener is on the container rather than on the label, so its whole area acts as the
        // save button.
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "description" is the field name the server updates; saveData is generic over the
                // column and only this call fixes it.
                saveData("description",description_edit.getText().toString());

            }
        });
    }

    @Override
    public void initData() {

    }

    protected void saveData(String column ,String cont) {
        Map<String, String> post = new HashMap<>();
        // Exactly two entries are posted: the id, turned into a string by concatenation, and the
        // edited column with its new text.
        post.put("id", groupEntity.id + "");
        post.put(column, cont);

        String url = CUrl.saveEditImGroup;
        // Each of the four callbacks below closes this dialog, so no outcome leaves it showing.
        showProgressDialog("正在提交数据", true);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String entity) {
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // The screen closes only on success, so after an error the typed text is still
                // there to retry.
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
            public void pareserError(CoreDomain coreDomain, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }
}
