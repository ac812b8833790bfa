/*
 * A form for creating or editing an activity. initData loads the record for the id passed in the
 * intent, setData fills the fields, and the submit button posts everything to CUrl.saveActivity.
 * Each picker writes its result into shared state. The class dialog stores the chosen id in
 * class_id's tag, and the date dialogs update Calendar fields. An address result with request code
 * 8 sets lat, lng and addressStr, and each photo becomes a DelImageview child of image_contain.
 * saveApplyStore reads this state back, collects photo ids from those children, and closes the
 * screen when the server accepts the save.
 */
package com.ys.activity.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.ys.activity.entity.EXPActivityClass;
import com.ys.activity.entity.EXPEditActivity;
import com.ys.entity.EXPAccessoryList;
import com.elretec.base.CBaseActivity;
import com.ys.entity.UpLoadImageBean;
import com.ys.table.EntityBase;
import com.ys.user.dialog.SelectDateTimeDialog;
import com.ys.user.dialog.SelectDialog;
import com.ys.util.CUrl;
import com.ys.view.DelImageview;

import core.activity.SeePhotoDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubActivity extends CBaseActivity {
    @ViewInject(R.id.submmit)
    Button submmit;
    @ViewInject(com.hx.huanxin.R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(com.hx.huanxin.R.id.title)
    EditText title;
    @ViewInject(R.id.class_id)
    TextView class_id;
    @ViewInject(R.id.start_time)
    TextView start_time;
    @ViewInject(R.id.deadline)
    TextView deadline;
    @ViewInject(R.id.image_contain)
    ViewGroup image_contain;
    @ViewInject(R.id.details)
    EditText details;
    @ViewInject(R.id.limit_member)
    EditText limit_member;
    @ViewInject(R.id.sign_address)
    TextView sign_address;
    @ViewInject(R.id.img_selectaddr)
    ImageView img_selectaddr;

    /**
     * Checked only by the address button: when it is false, tapping the button does nothing.
     */
    Boolean canEdit=true;
    /**
     * Filled by setData from the record's signAddress or by an onActivityResult result with
     * request code 8. They are passed to AddressSelectActivity as its starting values.
     */
    private  String lng="",lat="",addressStr="";
    /**
     * Record id from the intent, sent both when loading the record and when saving it.
     */
    String id;
    public static final int SELECT_IMAGE = 0x02;

    public static void toActivity(Context context,String id) {
        Intent intent=new Intent(context,PubActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pub_activity;
    }

    @Override
    protected void setView() {
        setHeadText("发布活动");
        id=getIntent().getStringExtra("id");
        submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveApplyStore();
            }
        });
        initLoadViewHelper(scrollView);
        img_selectaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!canEdit){
                    return;
                }
                AddressSelectActivity.toActivity(context,lat,lng,addressStr);
            }
        });
        // Removes DelImageview children met while walking the container by index; children of
        // other types stay in place.
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View v = image_contain.getChildAt(i);
            if (v instanceof DelImageview) {
                image_contain.removeView(v);
            }
        }
        findViewById(R.id.add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens the photo picker; the chosen images come back in onActivityResult
                    // under request code 2.
                    takePhoto();

            }
        });
        class_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class list is fetched on each tap, then offered in a SelectDialog as id/name
                // pairs.
                EXPActivityClass.getActivityClassList(CUrl.getFilterActivityClassList, new EXPActivityClass.OnloadCompleteListener() {
                    @Override
                    public void complete(List<EXPActivityClass> datas) {
                        List<EntityBase> items=new ArrayList<EntityBase>();
                        for(EXPActivityClass data:datas){
                            items.add(new EntityBase(data.id,data.name));
                        }
                        new SelectDialog(PubActivity.this.context, 250, 200,items, new SelectDialog.OnSelectSuccess() {
                            @Override
                            public void succress(EntityBase obj) {
                                class_id.setText(obj.getName());
                                // The id goes in the tag and the name in the text, and
                                // saveApplyStore posts the tag. If no class was chosen or loaded
                                // by setData, "" + null sends the text null.
                                class_id.setTag(obj.getId());
                            }
                        }).show();
                    }
                });

            }
        });
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The dialog opens at startTime and replaces it with the chosen value; only
                    // the formatted text in start_time is posted.
                    new SelectDateTimeDialog(context, startTime, new SelectDateTimeDialog.OnselectListener() {
                        @Override
                        public void commplete(String date, Calendar calendar) {
                            startTime=calendar;
                            start_time.setText(date);
                        }
                    }).show();
            }
        });
        deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the start time picker, but with endTime and the deadline
                // text.
                new SelectDateTimeDialog(context, endTime, new SelectDateTimeDialog.OnselectListener() {
                    @Override
                    public void commplete(String date, Calendar calendar) {
                        endTime=calendar;
                        deadline.setText(date);

                    }
                }).show();
            }
        });
    }

    /**
     * Both start at the moment the screen is created and only seed the date dialogs; setData does
     * not change them.
     */
    Calendar startTime=Calendar.getInstance();
    Calendar endTime=Calendar.getInstance();

    /**
     * Collects photo ids for the save request in container order, skipping any bean without an id,
     * such as a newly picked photo before an id is set on it. For example, children [photo with id
     * 5, new picture without id, another child] give ["5"].
     */
    private List<String> getImageIds() {
        List<String> photos=new ArrayList<String>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View v = image_contain.getChildAt(i);
            if (v instanceof DelImageview) {
                UpLoadImageBean bean=((DelImageview) v).getBean();
                if(!CommonUtil.isNullOrEmpty(bean.getId())){
                    photos.add(bean.getId());
                }
            }
        }
        return photos;
    }


    @Override
    public void initData() {
        initDetailData();
    }
    /**
     * 加载活动详情
     */
    protected void initDetailData() {
        String url = CUrl.getUserEditActivity;
        Map<String, String> post = new HashMap<String, String>();
        // "" + id turns a missing intent extra into the text null.
        post.put("id", "" + id );

        helper.showLoading("正在加载数据");
        HttpUtil.post(post, url, new BaseParser<EXPEditActivity>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPEditActivity o) {
                helper.restore();
                setData(o);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system failures show a retry view naming initDetailData. A
                // server-reported error only hides the loading view and leaves the fields as they
                // are.
                showRetry(message, "initDetailData");
            }

            @Override
            public void pareserSystemError(String message) {
                showRetry(message, "initDetailData");
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                helper.restore();
            }
        });
    }

    /**
     * 保存活动
     */
    protected void saveApplyStore() {
        String url = CUrl.saveActivity;
        Map<String, String> post = new HashMap<String, String>();
        // Each value is sent as text exactly as displayed; nothing is checked before posting.
        post.put("id", ""+id);
        post.put("title", ""+title.getText().toString());
        post.put("limit_member", ""+limit_member.getText().toString());
        post.put("class_id", ""+class_id.getTag());
        post.put("start_time", ""+ start_time.getText().toString());
        post.put("deadline", ""+deadline.getText().toString());
        post.put("details", ""+details.getText().toString());
        // Ids are joined with commas, so ["5","9"] becomes "5,9", and no ids gives an empty
        // string.
        post.put("photos", TextUtils.join(",",getImageIds()));
        post.put("sign_lng", "" + lng);
        post.put("sign_lat", lat);
        post.put("sign_address", ""+sign_address.getText().toString());
        showProgressDialog("正在操作", false);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String o) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Success shows the server's message and closes the form. Every failure path
                // closes the dialog and shows a toast, but keeps the form open so the user can
                // submit again.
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
            public void pareserError(CoreDomain obj, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    private EXPEditActivity editActivity;
    public void setData(EXPEditActivity data){
        editActivity=data;
        // "" + turns each value into a String, so a null shows as the text null. className and
        // activityTime are set directly.
        title.setText(""+data.title);
        class_id.setText(data.className);
        class_id.setTag(data.class_id);
        start_time.setText(data.activityTime);
        deadline.setText(""+data.deadline);
        details.setText(""+data.content);
        limit_member.setText(""+data.limit_member);
        // Without a signAddress, lat, lng and the address text keep their current values.
        if(data.signAddress!=null){
            lat=data.signAddress.sign_lat;
            lng=data.signAddress.sign_lng;
            sign_address.setText(data.signAddress.sign_address);
        }
        // Photos already saved are shown with their ids, so getImageIds sends them again.
        for (EXPAccessoryList photo : data.photos) {
            DelImageview image = new DelImageview(context);
            image.setBean(new UpLoadImageBean(photo.id, photo.url, false));
            image.setLayoutParams(new ViewGroup.LayoutParams(
                    CommonUtil.dip2px(context, 100), CommonUtil.dip2px(context, 100)));
            // Inserts before the last child: with 1 child the index is 0, with 3 children it is 2,
            // and an empty container also gives 0.
            image_contain.addView(image, image_contain.getChildCount() - 1 >= 0 ? image_contain.getChildCount() - 1 : 0);
        }
    }

    void takePhoto() {
        Intent intent = new Intent();
        // Starts the picker by class name, with a fresh CameraSdkParameterInfo under
        // extra_camerasdk_parameter; request code 2 ties it to onActivityResult.
        intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
        Bundle b = new Bundle();
        CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        startActivityForResult(intent, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results and results without data are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (requestCode == 2) {
            // The picker returns the parameter object under the same key, with the chosen paths in
            // getImage_list.
            CameraSdkParameterInfo mCameraSdkParameterInfo = (CameraSdkParameterInfo) intent.getExtras().getSerializable("extra_camerasdk_parameter");
            ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
            //图片展示
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Each picked path gets a bean holding only its local url, so getImageIds
                    // skips it until an id is set on that bean.
                    final UpLoadImageBean bean=new UpLoadImageBean();
                    final DelImageview image = new DelImageview(context);
                    bean.setImageUrl(list.get(i));
                    image.setBean(bean);
                    image.setLayoutParams(new ViewGroup.LayoutParams(
                            CommonUtil.dip2px(context, 100), CommonUtil.dip2px(context, 100)));
                    image_contain.addView(image, image_contain.getChildCount() - 1 >= 0 ? image_contain.getChildCount() - 1 : 0);
                    // The upload starts as soon as the view has been added to the container.
                    image.uploadFile(null);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a picked image previews only that image in SeePhotoDialog.
                            List<String> imageUrls=new ArrayList<String>();
                            imageUrls.add(bean.getImageUrl());
                            new SeePhotoDialog(context,imageUrls,bean.getImageUrl()).show();
                        }
                    });
                }
            }
        } else if (requestCode == 8&&intent!=null&&intent.getExtras()!=null) {
            // 地址选择返回
            lng=intent.getExtras().getString("lng");
            // addressStr is kept so the next address picker launch starts from the chosen address.
            lat=intent.getExtras().getString("lat");
            addressStr=intent.getExtras().getString("address");
            sign_address.setText(addressStr);
        }
    }
}
