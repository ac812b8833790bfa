/*
 * Shows one discussion group's details and lets the user edit its logo, name, description, notice,
 * members, owner, join-approval setting, or dissolve it. The group name and id arrive as intent
 * extras, initData fetches the group from the server, and setData stores the result in
 * imGroupEntity and fills the views. Every click handler does nothing until imGroupEntity is
 * loaded. Most edits post to the same saveEditImGroup endpoint and then call initData again, so
 * the screen shows the server's values. Changing the logo chains activities by request code: pick
 * or shoot a photo, crop it, save the bitmap, upload it, and store the returned file id as the
 * logo.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.dialog.SelectInputDialog;
import com.elretec.talk.entity.ExportFile;
import com.elretec.talk.entity.ExportImGroupEntity;
import com.elretec.talk.entity.ImGroupClass;
import com.elretec.talk.util.Tips;
import com.elretec.talkandroid.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.view.SwitchOnOffImageView;
import core.windget.AutoLoadCircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 讨论组管理（群组管理）
 */
public class ManagerGroupActivity extends CBaseActivity {

    /**
     * Read from the "groupId" extra and sent as "imgroupId" when the details are requested.
     */
    private String groupId;
    /**
     * Stays null until the first detail request succeeds. The handlers and the approval and
     * dissolve methods return early while it is null. saveData, updateImGroupClass and
     * uploadHeadImage read its id without checking, so they must only run after a load.
     */
    private ExportImGroupEntity imGroupEntity;
    private String groupName;
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    /**
     * The extra keys written here must match the ones setView reads back.
     */
    public static void toActivity(Context context, String groupName, String groupId) {
        Intent intent = new Intent(context, ManagerGroupActivity.class);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_manager_group_activity;
    }

    /**
     * Built in setView and used only by setPhoto, so setPhoto needs setView to have run first.
     */
    private DisplayImageOptions options;

    @Override
    protected void setView() {
        // Shows the app icon while a logo loads, and caches loaded logos in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable
                        .app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        // A missing extra leaves these null. groupId is then sent to the server as the text
        // "null", because initData prefixes it with "".
        groupName = getIntent().getStringExtra("groupName");
        groupId = getIntent().getStringExtra("groupId");
        setHeadText(groupName);
        logoUrl=(AutoLoadCircleImageView) findViewById(R.id.logoUrl);
        name_tv=(TextView) findViewById(R.id.name_tv);
        btn_dissolve=(Button) findViewById(R.id.btn_dissolve);
        switchOnOffImageView=(SwitchOnOffImageView) findViewById(R.id.switchOnOffImageView);
        initViewListener();
        initLoadViewHelper(findViewById(R.id.contentView));
        // The header's operate button is hidden on this screen.
        head_operate.setVisibility(View.INVISIBLE);

        // Hidden until setData sees that the current user manages the group.
        btn_dissolve.setVisibility(View.INVISIBLE);
    }

    AutoLoadCircleImageView logoUrl;
    TextView name_tv;
    Button btn_dissolve;

    SwitchOnOffImageView switchOnOffImageView;

    /**
     * Wires each row to its editor. The row handlers bail out until the group has loaded. Several
     * editors return through onActivityResult with MODIFY_DATA, which triggers a reload.
     */
    private void initViewListener() {

        //修改图片
        findViewById(R.id.logo_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imGroupEntity!=null){
                    chooeseImg();
                }
            }
        });
        //修改名称
        findViewById(R.id.name_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imGroupEntity!=null) {
                    // The dialog is prefilled with the current name. On confirm, the new text is
                    // saved as the "name" field, and saveData then reloads the group.
                    new SelectInputDialog(ManagerGroupActivity.this.context, "", "输入名称", name_tv.getText().toString(), new SelectInputDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String msg) {
                            saveData("name", "" + msg);
                        }
                    }).show();
                }
            }
        });
        findViewById(R.id.description_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imGroupEntity == null) return;
                if (imGroupEntity != null) {
                    // Started with MODIFY_DATA, so returning from the editor reloads the group
                    // whatever result it sets.
                    EditGroupDescriptionActivity.toActivity(context, imGroupEntity,MODIFY_DATA);
                }
            }
        });
        //公告管理
        findViewById(R.id.to_notice_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imGroupEntity == null) return;

                EditGroupNoticeActivity.toActivity(context, imGroupEntity,MODIFY_DATA);
            }
        });
        //用户管理
        findViewById(R.id.to_groupuser_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imGroupEntity == null) return;
                // Only the group id is passed, so the member screen loads its own data.
                ManagerGroupUserListActivity.toActivity(context,imGroupEntity.id);
            }
        });
        //转让讨论组
        findViewById(R.id.transfer_manager_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imGroupEntity == null) return;
                TransferGroupManagerActivity.toActivity(context,imGroupEntity.id);
            }
        });

        //审核讨论组申请
        findViewById(R.id.to_reviewApplyImgroup_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imGroupEntity == null) return;
               ReviewApplyGroupListActivity.toActivity(context, imGroupEntity.id);
            }
        });



        // The switch already shows the new state when this fires. saveEditImgroup puts it back if
        // the server call fails.
        switchOnOffImageView.setOnSwitchListener(new SwitchOnOffImageView.OnSwitchListener() {
            @Override
            public void OnSwitch(Boolean aBoolean) {
                saveEditImgroup(aBoolean);
            }
        });

        //解散群组

        btn_dissolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imGroupEntity!=null) {

                    // The dissolve request is sent only after the user confirms. Cancel just
                    // closes the dialog.
                    new AlertDialog.Builder(context).setMessage("确定解散该学习圈?").setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {

                            saveDissolveFromImgroup();
                        }}).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }
                    }).show();

                }
            }
        });
    }

    /**
     * Visibility is reset before the manager check, so a reload after losing manager rights hides
     * the button again. The "" prefixes turn a null name or logo URL into the text "null" instead
     * of failing.
     */
    private void setData(ExportImGroupEntity data) {
        imGroupEntity = data;
        btn_dissolve.setVisibility(View.INVISIBLE);
        if (data.groupManager) {

            btn_dissolve.setVisibility(View.VISIBLE);
        }

        name_tv.setText(""+data.name);


        logoUrl.load(""+data.logoUrl);
        // The group's approval value goes through CommonUtil.null2Boolean before it sets the
        // switch.
        switchOnOffImageView.setCheckedState(CommonUtil.null2Boolean(data.approval));

    }

    /**
     * Loads the group and swaps the content area between the loading, content and empty states. On
     * success it restores the content and calls setData. Each error path shows the empty state
     * with the server or network message. Saves and MODIFY_DATA results call this again to
     * refresh.
     */
    @Override
    public void initData() {
        String url = CUrl.getImGroupDetail;
        Map<String, String> params = new HashMap<String, String>();
        params.put("imgroupId", "" + groupId);

        helper.showLoading("正在加载数据");
        HttpUtil.post(params, url, new BaseParser<ExportImGroupEntity>() {

            @Override
            public void pareserAll(CoreDomain bo, ExportImGroupEntity obj) {
                helper.restore();
                setData(obj);
            }

            @Override
            public void pareserNetWorkError(String bo) {
                helper.showEmpty(bo);
            }

            @Override
            public void pareserSystemError(String bo) {
                helper.showEmpty(bo);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.showEmpty(Comment);
            }

        });

    }

    /**
     * Request code for the edit screens. It is kept apart from the image codes 0, 1 and 3 that
     * onActivityResult also handles.
     */
    public final static int MODIFY_DATA = 1002;

    /**
     * Updates one group field by posting the group id plus userFiled=value to saveEditImGroup.
     * Example: renaming to "A" posts id and name=A. On success it shows the server message and
     * reloads the whole group. On failure it only shows a toast, so the views keep their old
     * values.
     */
    protected void saveData(String userFiled, String value) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + imGroupEntity.id);
        params.put(userFiled, value);
        String url = CUrl.saveEditImGroup;
        HttpUtil.post(params, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain bo, String obj) {
                showToastMsg(bo.getMessage());
                initData();
            }

            @Override
            public void pareserNetWorkError(String bo) {
                showToastMsg(bo);
            }

            @Override
            public void pareserSystemError(String bo) {
                showToastMsg(bo);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                showToastMsg(Comment);
            }

        });


    }

    //修改是否要经过管理员审核才可以加入讨论组
    public void saveEditImgroup(final Boolean approval) {
        if (imGroupEntity == null) return;
        String url = CUrl.saveEditImGroup;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + imGroupEntity.id);
        params.put("approval", "" + approval);
        showProgressDialog("正在提交数据", true);

        HttpUtil.post(params, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain bo, String obj) {
                closeProgressDialog();

                showToastMsg(bo.getMessage());
                // On success the switch is set to the sent value. On each failure path it is set
                // to the opposite. Example: the user turns approval on, the request fails, and the
                // switch goes back to off.
                switchOnOffImageView.setCheckedState(approval);
            }

            @Override
            public void pareserNetWorkError(String bo) {
                showToastMsg(bo);
                closeProgressDialog();
                switchOnOffImageView.setCheckedState(!approval);
            }

            @Override
            public void pareserSystemError(String bo) {
                // A system error is handled the same way as a network error: close the dialog,
                // show the toast, revert the switch.
                pareserNetWorkError(bo);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
                switchOnOffImageView.setCheckedState(!approval);
            }

        });

    }
    //解散群组
    public void saveDissolveFromImgroup() {
        if (imGroupEntity == null) return;
        String url = CUrl.saveDissolveFromImgroup;
        Map<String, String> params = new HashMap<String, String>();
        params.put("imgroupId", "" + imGroupEntity.id);

        showProgressDialog("正在提交数据", true);
        HttpUtil.post(params, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain bo, String obj) {
                closeProgressDialog();
                showToastMsg(bo.getMessage());
                finish();
            }

            @Override
            public void pareserNetWorkError(String bo) {
                closeProgressDialog();
                showToastMsg(bo);

            }

            @Override
            public void pareserSystemError(String bo) {
                closeProgressDialog();
                showToastMsg(bo);

            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);

            }

        });

    }

    /**
     * Sets the group's class from the class name. Each of the three known names picks which id
     * parameter carries imGroupClass.id. Any other name sends only emImGroupClass and no id. A
     * null pname would throw, since a switch on a String calls hashCode. The group id is sent as
     * both "id" and "imgroupId".
     */
    private void updateImGroupClass(ImGroupClass imGroupClass) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + imGroupEntity.id);
        params.put("emImGroupClass", imGroupClass.pname);
        switch (imGroupClass.pname) {
            case "专业圈":
                params.put("specialtyId", imGroupClass.id);
                break;
            case "职种圈":
                params.put("jobTypeId", imGroupClass.id);
                break;
            case "部门圈":
                params.put("organizationId", imGroupClass.id);
                break;
        }

        params.put("imgroupId", "" + imGroupEntity.id);
        showProgressDialog("正在提交数据", true);
        HttpUtil.post(params, CUrl.saveEditImGroup, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain bo, String obj) {
                closeProgressDialog();
                showToastMsg(bo.getMessage());
            }

            @Override
            public void pareserNetWorkError(String bo) {
                closeProgressDialog();
                showToastMsg(bo);

            }

            @Override
            public void pareserSystemError(String bo) {
                closeProgressDialog();
                showToastMsg(bo);

            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);

            }

        });

    }


    /**
     * Request codes: 0 is the gallery pick, 1 the camera, 3 the crop, and MODIFY_DATA the edit
     * screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MODIFY_DATA:
                initData();
                break;
            case 0:
                if (resultCode == RESULT_OK) {
                    // The picked image's URI goes to the crop step, whose result comes back under
                    // code 3.
                    startPhotoZoom(data.getData(), 3);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // The camera was told to write to this fixed file in chooeseImg, so the result
                    // intent is not read. Cropping starts only if the file exists.
                    File temp = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/" + "lss.jpg");// 拍照后保存的图片名
                    if (temp.isFile()) {
                        startPhotoZoom(Uri.fromFile(temp), 3);
                    }
                }
                break;
            case 3:
                // The crop returns the bitmap in the "data" extra because return-data was set.
                // CommonUtil.saveBitmap writes it to a file. An empty path means it was not saved,
                // so nothing is uploaded. Any exception is printed and swallowed, so a bad crop
                // result leaves the screen as it was.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        Bundle extras = data.getExtras();
                        Bitmap myBitmap = null;
                        if (extras != null) {
                            myBitmap = (Bitmap) extras.getParcelable("data");
                            String path = CommonUtil.saveBitmap(myBitmap);
                            if (!path.equals("")) {
                                uploadHeadImage(path);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Item 0 opens the gallery with request code 0, and item 1 opens the camera with request code
     * 1. Both start from context, so their results come back to this activity's onActivityResult.
     */
    private void chooeseImg() {
        CharSequence[] items = {"相册", "拍照"};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("上传头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 1) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lss.jpg")));
                            context.startActivityForResult(intent, 1);
                        } else {
                            // 如果要限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            context.startActivityForResult(intent, 0);
                        }
                    }
                }).create();
        dialog.show();
    }

    private void startPhotoZoom(Uri uri, int num) {
        System.out.println(uri + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
        // Uses the system crop action. Devices without a handler for it will not return a result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        // 去除人脸识别的参数
        intent.putExtra("noFaceDetection", true);
        // num is the request code onActivityResult receives. It is 3 at both call sites.
        startActivityForResult(intent, num);
    }

    /**
     * Uploads the saved crop file to addPhoto with no form fields. On success the returned file id
     * is stored as the group's logoId through saveData, which reloads the group. The returned
     * download URL is also shown at once, without waiting for that reload.
     */
    private void uploadHeadImage(String path) {
        Map<String, String> params = new HashMap<String, String>();

        List<String> fileValue = new ArrayList<>();
        showProgressDialog("", false);
        fileValue.add(path);
        HttpUtil.post(params, CUrl.addPhoto, fileValue, new BaseParser<ExportFile>() {

            @Override
            public void pareserAll(CoreDomain param, ExportFile list) {
                closeProgressDialog();
                saveData("logoId", list.id);
                setPhoto(list.downLoadUrl);
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String str) {
                closeProgressDialog();
                showToastMsg(str);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                showToastMsg("" + Comment);
                closeProgressDialog();
            }
        });
    }

    /**
     * If the download finishes without a bitmap, the logo falls back to the app icon.
     */
    private void setPhoto(String url) {
        ImageLoader.getInstance().displayImage(url, logoUrl,
                options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (loadedImage == null) {
                            logoUrl.setImageResource(R.drawable
                                    .app_icon);
                        }
                    }
                });
    }

}
