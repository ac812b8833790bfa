/*
 * Shows one group's details and sends a request to become its manager. The group arrives as an
 * ExportImGroupEntity extra: setView reads it and finds the views, and initData fills them, so
 * initData depends on setView having run first. The button sends the typed text as the application
 * title, together with the group id, and closes the screen only on success.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.entity.ExportImGroupEntity;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.AutoLoadImageView;

import java.util.HashMap;
import java.util.Map;

public class ApplyGroupManagerVerifyActivity extends CBaseActivity {

    Button btn_applygroupmanager;
    ExportImGroupEntity groupEntity;
    AutoLoadImageView logo;
    TextView official;
    TextView name;
    TextView description;
    TextView emImGroupClass;
    EditText applyinfo_edt;
    TextView attention_info;


    @Override
    protected int getContentView() {
        return R.layout.talk_applygroup_manager_activity;
    }

    /**
     * The whole group object travels as an intent extra, so this screen needs no request of its
     * own to show it.
     */
    public static void toActivity(Context src, ExportImGroupEntity groupEntity) {
        Intent intent = new Intent(src, ApplyGroupManagerVerifyActivity.class);
        intent.putExtra("groupEntity", groupEntity);
        src.startActivity(intent);
    }


    @Override
    protected void setView() {

        setHeadText("申请成为管理员");
        // toActivity always sets this extra; the screen reads it without a null check.
        groupEntity = (ExportImGroupEntity) getIntent().getExtras().get("groupEntity");

        logo = (AutoLoadImageView) findViewById(R.id.logo);
        name = (TextView) findViewById(R.id.name);
        description = (TextView) findViewById(R.id.description);
        official = (TextView) findViewById(R.id.official);
        attention_info = (TextView) findViewById(R.id.attention_info);
        emImGroupClass = (TextView) findViewById(R.id.emImGroupClass);
        applyinfo_edt = (EditText) findViewById(R.id.applyinfo_edt);


        btn_applygroupmanager = (Button) findViewById(R.id.btn_applygroupmanager);


        btn_applygroupmanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyGroupManager(applyinfo_edt.getText().toString());
            }
        });

    }

    @Override
    public void initData() {
        name.setText(groupEntity.name);
        description.setText(groupEntity.description);
        emImGroupClass.setText(groupEntity.emImGroupClass);
        // GONE rather than INVISIBLE, so the official badge takes no space for unofficial groups.
        if (groupEntity.official) {
            official.setVisibility(View.VISIBLE);
        } else {
            official.setVisibility(View.GONE);
        }
        logo.load(groupEntity.logoUrl);
    }


    /**
     * The text is sent as typed; no check for empty input is made here.
     */
    public void applyGroupManager(String title) {
        String url = CUrl.saveApplyGroupManager;
        Map<String, String> post = new HashMap<String, String>();
        // Appending "" turns the id into the string value the request map needs.
        post.put("imgroupId", groupEntity.id + "");
        post.put("title", title);
        showProgressDialog("正在提交数据", true);
        // Unlike the other submissions in these screens, this one is sent with HttpUtil.get.
        HttpUtil.get(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String data) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // The screen closes only on success; on any error the typed text stays so the user
                // can retry.
                finish();
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }

}
