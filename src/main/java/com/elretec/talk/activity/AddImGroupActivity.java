/*
 * Form for creating a service team from a required name and description and an optional logo.
 * Tapping the logo opens the camera SDK photo picker, limited to one image. onActivityResult puts
 * the picked image into the logo view and starts its upload. The submit button first runs
 * checkFormat, which fills params only when both fields pass validation, and then saveData posts
 * those params. params therefore carries the result of checkFormat to saveData and must be rebuilt
 * before every submit.
 */
package com.elretec.talk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.entity.UpLoadImageBean;
import com.elretec.talk.view.DelImageview;
import com.elretec.talkandroid.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddImGroupActivity extends CBaseActivity {
    /**
     * Sent to the picker in a Bundle; the picker returns its own copy, with the chosen paths, in
     * the result intent.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    /**
     * Stays null unless the last checkFormat run passed both fields; the submit button uses this
     * to choose between saving and a warning.
     */
    private HashMap<String, String> params;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    public static final int PHOTOPICKACTIVITY = 1002;
    DelImageview logo_Imageview;
    EditText name_edt;
    EditText description;
    private VText v_name,v_description;


    @Override
    protected int getContentView() {
        return R.layout.talk_addimgroup_activity;
    }

    public static void toActivity(Context src) {
        Intent intent = new Intent(src, AddImGroupActivity.class);
        src.startActivity(intent);
    }

    @Override
    protected void setView() {
        setHeadText("创建服务队");
        // Limits the picker to one image, because the result handling only uses the first path.
        mCameraSdkParameterInfo.setMax_image(1);

        logo_Imageview = (DelImageview) findViewById(R.id.logo_Imageview);
        name_edt = (EditText) findViewById(R.id.name_edt);
        description = (EditText) findViewById(R.id.description_edt);

        initViewListener();

        logo_Imageview.hideDelete();

        initLoadViewHelper(findViewById(R.id.contentView));


        name_edt.requestFocus();


        // The labels ("name", "description") go into the validators' error messages, which
        // checkFormat shows on the first failing field.
        v_name = VText.validate(name_edt, VText.Regex.TEXT, "名称");
        v_description = VText.validate(description, VText.Regex.TEXT, "介绍");
    }

    private void initViewListener() {
        findViewById(R.id.next_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a field fails, checkFormat shows its own message and leaves params null, so
                // the general "fill in all details" toast follows it.
                checkFormat();
                if (params != null && params.size() > 0) {
                    saveData();
                } else {
                    showToastMsg("请填写资料完整");
                }
            }
        });

        logo_Imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The picker is started by class name, with the parameter object and the logo
                // view's id in the extras.
                intent.setClassName(context, "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle b = new Bundle();
                b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                b.putInt("imageId", R.id.logo_Imageview);
                intent.putExtras(b);
                startActivityForResult(intent, PHOTOPICKACTIVITY);
            }
        });
    }

    @Override
    public void initData() {

    }

    /***
     * 提交创建服务队申请
     */
    protected void saveData() {
        String url = CUrl.saveApplyCreateImgroup;
        Map<String, String> post = new HashMap<String, String>();
        // Copies the validated fields, so the request map is separate from params.
        post.putAll(params);
        showProgressDialog("正在发布", true);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String list) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // On success the new group's id comes back as data and the invitation screen
                // opens; it closes this form when the invitations are sent.
                AddImGroupInvitationActivity.toActivity(context, list);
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

    private void checkFormat() {
        // Cleared first, so a failed check can never leave params from an earlier valid attempt.
        this.params = null;
        HashMap<String, String> params = new HashMap<>();


        if (!v_name.getHasError()) {
            params.put("name", v_name.getText());
            // The logo is optional; logoId is sent only when the image view's bean exists and has
            // a non-empty id.
            if (logo_Imageview.getBean() != null && !CommonUtil.isNullOrEmpty(logo_Imageview.getBean().getId())) {
                params.put("logoId", logo_Imageview.getBean().getId());
            }
        } else {
            showToastMsg(v_name.getErrorMessage());
            return;
        }

        if (!v_description.getHasError()) {
            params.put("description", v_description.getText());
            // params is assigned only here, after both fields have passed.
            this.params = params;
        }else {
            showToastMsg(v_description.getErrorMessage());
            return;
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker or missing data leaves the current logo unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case PHOTOPICKACTIVITY:
                    Bundle b = data.getExtras();
                    // This local shadows the field and holds the picker's returned copy with the
                    // chosen image paths.
                    CameraSdkParameterInfo mCameraSdkParameterInfo = (CameraSdkParameterInfo) b.getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
                    if (list != null && list.size() > 0) {
                        UpLoadImageBean bean = new UpLoadImageBean();
                        bean.setUploadType("3");
                        bean.setImageUrl(list.get(0));
                        bean.setHideDelete(true);
                        logo_Imageview.setBean(bean);
                        // The upload starts as soon as an image is picked, before the form is
                        // submitted.
                        logo_Imageview.uploadFile(null);
                    }
                    break;
            }
        }
    }

}
