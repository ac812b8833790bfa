/*
 * Builds the screen for writing a new material post or re-editing an existing one, made of a text
 * description plus image views held in image_contain. setView reads the optional material_id extra
 * and wires the back, submit and add-image buttons. initData fills a note from the loaded config
 * and, when an id is present, fills the text and existing attachments from the server. Picked
 * photos come back through onActivityResult and are inserted as DelImageview children, each
 * starting an upload. doSubmmit gathers the ids of images whose beans carry one, posts them with
 * the text, refreshes other running material screens and closes.
 */
package com.ys.material.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.elretec.base.CBaseActivity;
import com.ys.entity.UpLoadImageBean;
import com.ys.entity.service.MaterialService;
import com.ys.material.entity.EXPMaterialAccessory;
import com.ys.material.entity.EXPMaterialConfig;
import com.ys.material.entity.EXPMaterialDetail;
import com.ys.material.vo.WriteMaterialVo;
import com.ys.util.CUrl;
import com.ys.view.DelImageview;

import core.activity.SeePhotoDialog;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.PostResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WriteMaterialActivity extends CBaseActivity {

    @ViewInject(R.id.head_goback)
    View head_goback;

    @ViewInject(R.id.head_title)
    protected TextView head_title;

    @ViewInject(R.id.submmit_btn)
    View submmit_btn;

    @ViewInject(R.id.content)
    private EditText content;

    @ViewInject(R.id.image_contain)
    ViewGroup image_contain;

    @ViewInject(R.id.add_image)
    View add_image;

    /**
     * Null or empty means a new post; initData uses it to decide whether to load details, and
     * doSubmmit uses it to decide whether to send an id.
     */
    String material_id;

    @ViewInject(R.id.write_material_note)
    TextView write_material_note;

    /**
     * Pass a null or empty id to open the screen for a new post.
     */
    public static void toActivity(Context context, String material_id) {
        Intent intent = new Intent(context, WriteMaterialActivity.class);
        intent.putExtra("material_id", material_id);
        context.startActivity(intent);
    }


    @Override
    protected void setView() {
        // Read from the launching intent; an intent started without the extra leaves this null.
        material_id = getIntent().getStringExtra("material_id");
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submmit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmmit();
            }
        });


        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });


        //清除引用的旧对象
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View v = image_contain.getChildAt(i);
            // Only image views are removed, so the add button and any other child stay in the
            // container.
            if (v instanceof DelImageview) {
                image_contain.removeView(v);
            }
        }

    }


    @Override
    protected int getContentView() {
        return R.layout.write_material_activity;
    }

    @Override
    public void initData() {

        // The note is filled whenever the config load completes, separately from the detail load
        // below.
        EXPMaterialConfig.loadFromServer(new EXPMaterialConfig.OnloadCompleteListener() {
            @Override
            public void complete(EXPMaterialConfig materialConfig) {
                // Concatenating with an empty string turns the note into text even when it is
                // null.
                write_material_note.setText("" + materialConfig.write_material_note);
            }
        });

        // Without a material_id nothing is loaded. A failed load shows the message and closes the
        // screen.
        if (!CommonUtil.isNullOrEmpty(material_id)) {
            MaterialService.getMaterialDetail(material_id, new PostResultListener<EXPMaterialDetail>() {
                @Override
                public void success(CoreDomain code, final EXPMaterialDetail data) {
                    // Switches the header to the re-edit title only after the details arrive.
                    head_title.setText("重新编辑");
                    content.setText(""+data.title);

                    content.setSelection(content.getText().length());//光标到最后
                    // A null attachment list adds no images and leaves the text as loaded.
                    if(data.files!=null) {
                        for (int i = 0; i < data.files.size(); i++) {
                            final EXPMaterialAccessory acc = data.files.get(i);
                            final UpLoadImageBean bean = new UpLoadImageBean();
                            DelImageview image = new DelImageview(context);
                            bean.setImageUrl(acc.url);
                            // The existing accessory id goes into the bean, and getImageIds reads
                            // it so this attachment is kept on submit.
                            bean.setId(acc.accessory_id);
                            image.setBean(bean);
                            // Inserting at childCount - 1 puts each image before the container's
                            // last child; e.g. with [A, last] the count is 2, so the new view
                            // lands at index 1, giving [A, new, last].
                            image_contain.addView(image, image_contain.getChildCount() - 1, new ViewGroup.LayoutParams(CommonUtil.dip2px(context, 100), CommonUtil.dip2px(context, 100)));
                            image.uploadFile(null);
                            // Tapping an image opens a viewer holding just that one URL.
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    List<String> imageUrls=new ArrayList<String>();
                                    imageUrls.add(bean.getImageUrl());
                                    new SeePhotoDialog(context,imageUrls,bean.getImageUrl()).show();
                                }
                            });
                        }
                    }
                }

                @Override
                public void error(CoreDomain code, String message) {
                    showToastMsg(""+message);
                    // A failed detail load leaves nothing to edit, so the screen closes after the
                    // message.
                    finish();
                }
            });
        }

    }


    /**
     * Walks the container in view order and returns one entry per DelImageview whose bean has a
     * non-empty id; non-image children and images without an id are skipped. video_id is always
     * sent empty.
     */
    private List<WriteMaterialVo> getImageIds() {
        List<WriteMaterialVo> photos = new ArrayList<WriteMaterialVo>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View v = image_contain.getChildAt(i);
            if (v instanceof DelImageview) {
                UpLoadImageBean bean = ((DelImageview) v).getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    WriteMaterialVo materialVo=new WriteMaterialVo();
                    materialVo.accessory_id=bean.getId();
                    materialVo.video_id="";
                    photos.add(materialVo);
                }
            }
        }
        return photos;
    }


    private void doSubmmit() {

        // Only an exactly empty description is rejected; text made only of spaces still passes.
        if (content.getText().toString().equals("")) {
            showToastMsg("请填写简单的描述");
            return;
        }

        HashMap<String, String> post = new HashMap<String, String>();
        // id is added only when material_id is set; cat_id is always sent empty.
        if (!CommonUtil.isNullOrEmpty(material_id)) {
            post.put("id", "" + material_id);
        }
        post.put("cat_id", "");
        post.put("title", content.getText().toString());
        // accJson is the list from getImageIds serialized by fastjson into a JSON string.
        post.put("accJson", JSON.toJSONString(getImageIds()));
        showProgressDialog("正在提交数据", false);

        postData(CUrl.saveMaterialNew, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain code, String data) {
                closeProgressDialog();
                showToastMsg(""+code.getMessage());

                // A null result means that screen is not running, so it is skipped; otherwise it
                // reloads to show the saved post.
                MaterialInfoActivity infoActivity = (MaterialInfoActivity) appContext.getRuningActivity(MaterialInfoActivity.class);
                if(infoActivity!=null){
                    infoActivity.initData();
                }

                MaterialManagerActivity managerActivity = (MaterialManagerActivity) appContext.getRuningActivity(MaterialManagerActivity.class);
                if(managerActivity!=null){
                    managerActivity.refreshData();
                }

                // The screen closes only on success; on error it stays open with the typed text
                // and images intact.
                finish();
            }

            @Override
            public void error(CoreDomain code, String message) {
                closeProgressDialog();
                showToastMsg(""+message);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Handles only successful results of the picker request made by takePhoto; other request
        // codes, cancelled results and a null intent are ignored.
        if (resultCode == RESULT_OK && intent != null && requestCode == SELECT_IMAGE) {
            Bundle extras = intent.getExtras();
            CameraSdkParameterInfo mCameraSdkParameterInfo = (CameraSdkParameterInfo) extras.getSerializable("extra_camerasdk_parameter");

            ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // New beans get only a URL and no id here, so getImageIds leaves them out
                    // until their id is set.
                    final UpLoadImageBean bean = new UpLoadImageBean();
                    DelImageview image = new DelImageview(context);
                    bean.setImageUrl(list.get(i));
                    image.setBean(bean);
                    // Same insertion index as in initData, keeping the container's last child at
                    // the end.
                    image_contain.addView(image, image_contain.getChildCount() - 1, new ViewGroup.LayoutParams(CommonUtil.dip2px(context, 100), CommonUtil.dip2px(context, 100)));
                    image.uploadFile(null);

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<String> imageUrls=new ArrayList<String>();
                            imageUrls.add(bean.getImageUrl());
                            new SeePhotoDialog(context,imageUrls,bean.getImageUrl()).show();
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 选择照片
     */
    public static final int SELECT_IMAGE = 2;

    /**
     * Opens the photo picker by class name with a parameter object as a serializable extra; the
     * selection comes back in onActivityResult under SELECT_IMAGE.
     */
    void takePhoto() {
        Intent intent = new Intent();
        intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
        Bundle bundle = new Bundle();
        CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        // The limit subtracts every child of the container, not only images; e.g. three images
        // plus one other child gives 10 - 4 = 6.
        mCameraSdkParameterInfo.setMax_image(10 - image_contain.getChildCount());
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_IMAGE);
    }
}
