/*
 * Shows the name, avatar and QR code image returned by the user-detail endpoint, and lets the user
 * save or share the rendered card. initData requests the detail without a userId, and setData
 * fills the three views. Both buttons render the content_view layout into a Bitmap with
 * TalkAppContext.createBitmap. Sharing passes the bitmap straight to ShareUtils. Saving first goes
 * through UserQrcodeActivityPermissionsDispatcher, which calls saveImage once the storage
 * permissions are held or granted, and onSTORAGEDenied otherwise.
 */
package com.elretec.talk.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elretec.base.CBaseActivity;
import com.elretec.base.TalkAppContext;
import com.elretec.talk.CUrl;
import com.elretec.talk.entity.ExportUserFrient;
import com.elretec.talkandroid.R;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;
import core.windget.AutoLoadImageView;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import syderix.ShareUtils;

/**
 * Function:用户二维码扫码社交
 *
 */
@RuntimePermissions
public class UserQrcodeActivity extends CBaseActivity {

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, UserQrcodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_user_qrcode_activity;
    }

    TextView user_name;
    AutoLoadImageView qrcodeUrl;
    AutoLoadCircleImageView photoUrl;


    @Override
    protected void setView() {
        setHeadText("我的二维码");

        user_name = (TextView) findViewById(R.id.user_name);
        photoUrl = (AutoLoadCircleImageView) findViewById(R.id.photoUrl);
        qrcodeUrl = (AutoLoadImageView) findViewById(R.id.qrcodeUrl);

        initViewListener();

        initLoadViewHelper(findViewById(R.id.content_view));

        head_operate.setVisibility(View.INVISIBLE);
    }

    private void initViewListener() {
        findViewById(R.id.btn_save_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the dispatcher rather than calling saveImage directly, so the
                // storage permissions are checked or requested first.
                UserQrcodeActivityPermissionsDispatcher.saveImageWithPermissionCheck(UserQrcodeActivity.this);
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card is captured from the views as they stand at the moment of the tap.
                Bitmap bm = TalkAppContext.createBitmap(findViewById(R.id.content_view));
                ShareUtils.shareImage(context, bm, null);
            }
        });

    }



    private void setData(ExportUserFrient entity) {
        user_name.setText(entity.nickName + "");
        photoUrl.load(entity.photoUrl + "");
        qrcodeUrl.load(entity.qrcodeUrl + "");
    }



    @Override
    public void initData() {
        String url = CUrl.getUserDetail;
        // The map stays empty, unlike UserDetailActivity, which sends userId.
        Map<String, String> m = new HashMap<>();

        helper.showLoading("正在加载数据");
        HttpUtil.get(m, url, new BaseParser<ExportUserFrient>() {

            @Override
            public void pareserAll(CoreDomain obj, ExportUserFrient entity) {

                helper.restore();
                setData(entity);
            }

            @Override
            public void pareserNetWorkError(String msg) {
                // Each failure shows an empty state, and tapping it reruns initData.
                helper.showEmpty(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }

            @Override
            public void pareserSystemError(String msg) {
                helper.showEmpty(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                helper.showEmpty(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can run saveImage or onSTORAGEDenied for its
        // request code.
        UserQrcodeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs only through the dispatcher, after both storage permissions are held. Any exception
     * from rendering or saving shows 保存失败.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveImage() {

        try {
            Bitmap bitmap = TalkAppContext.createBitmap(findViewById(R.id.content_view));
            AppContext.getInstance().saveFile(context, bitmap);
        } catch (Exception e) {
            showToastMsg("保存失败");
        }

    }

    /**
     * Called by the dispatcher when the permission request is not fully granted.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onSTORAGEDenied() {
        showToastMsg("保存失败，未开启权限");
    }
}
