/*
 * Shows a group's details from an ExportImGroupEntity carried in the launching Intent and lets the
 * user send a join request with a typed message. setView reads the entity and wires the button,
 * and initData fills the views from that same entity, so initData relies on setView having run
 * first. A successful request closes any open GroupDetailActivity and then this screen; a failed
 * one only shows the message.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.GroupTools;
import com.elretec.talk.entity.ExportImGroupEntity;
import com.elretec.talkandroid.R;

import core.po.CoreDomain;
import core.windget.AutoLoadImageView;

public class ApplyGroupVerifyActivity extends CBaseActivity {
    TextView attention_info, name;
    TextView description, official,emImGroupClass;
    Button btn_applyjoingroup;
    AutoLoadImageView logo;
    ExportImGroupEntity groupEntity;
    EditText applyinfo_edt;

    /**
     * The entity goes under the "groupEntity" key, which setView reads back, so both places must
     * use the same key.
     */
    public static void toActivity(Context context,ExportImGroupEntity groupEntity) {
        Intent intent = new Intent(context, ApplyGroupVerifyActivity.class);
        intent.putExtra("groupEntity",groupEntity);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_addgroup_verify_activity;
    }

    @Override
    protected void setView() {
        setHeadText("学习圈申请验证");
        // Expects a launch through toActivity: getExtras() is dereferenced directly, so an Intent
        // with no extras bundle fails here.
        groupEntity = (ExportImGroupEntity) getIntent().getExtras().get("groupEntity");
        logo= (AutoLoadImageView) findViewById(R.id.logo);
        name= (TextView) findViewById(R.id.name);
        description = (TextView) findViewById(R.id.description);
        official = (TextView) findViewById(R.id.official);
        attention_info = (TextView) findViewById(R.id.attention_info);
        emImGroupClass = (TextView) findViewById(R.id.emImGroupClass);
        applyinfo_edt = (EditText) findViewById(R.id.applyinfo_edt);
        btn_applyjoingroup= (Button) findViewById(R.id.btn_applyjoingroup);
        btn_applyjoingroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(groupEntity==null){
                    return;
                }
                // The typed text is sent exactly as entered, an empty string included; the group
                // id comes from the entity read at the top of setView.
                GroupTools.applyJoinGroup(context, groupEntity.id, applyinfo_edt.getText().toString(), new GroupTools.CallbackListener<String>() {
                    @Override
                    public void success(CoreDomain coreDomain, String entity) {
                        showToastMsg(coreDomain.getMessage());
                        // The group detail screen is closed as well, so after success the user
                        // lands on whatever lies beneath both screens.
                        appContext.finishActivity(GroupDetailActivity.class);
                        finish();
                    }

                    @Override
                    public void error(CoreDomain coreDomain, String Comment) {
                        showToastMsg(Comment);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        name.setText(groupEntity.name);
        description.setText(groupEntity.description);
        emImGroupClass.setText(groupEntity.emImGroupClass);
        // The badge is shown only when the flag is true and is hidden otherwise, whatever
        // visibility the layout gives it.
        if(groupEntity.official){
            official.setVisibility(View.VISIBLE);
        }
        else{
            official.setVisibility(View.GONE);
        }
        logo.load(groupEntity.logoUrl);
    }
}
