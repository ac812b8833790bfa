/*
 * Shows a group's name, logo and QR code, loaded by id through the same detail request the group
 * screen uses, and lets the user save or share a snapshot of that card. setView reads the id and
 * binds the views, initData loads the group, and setData fills them in. Saving goes through the
 * permissions dispatcher, which calls saveImage once storage access is granted or onSTORAGEDenied
 * when it is refused. Sharing renders the same view without any permission check.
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
import com.elretec.talk.entity.ExportImGroupEntity;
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
 * saveImage and onSTORAGEDenied are package-private so the dispatcher in this package can call
 * them.
 */
@RuntimePermissions
public class GroupQrcodeActivity extends CBaseActivity{

	private String groupId;

	TextView user_name;
	AutoLoadCircleImageView photoUrl;
	AutoLoadImageView qrcodeUrl;

	public static void toActivity(Context context,String groupId) {
		Intent intent = new Intent(context, GroupQrcodeActivity.class);
		intent.putExtra("groupId", groupId);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.talk_group_qrcode_activity;
	}

	@Override
	protected void setView() {
		setHeadText("服务队二维码");

		this.groupId = getIntent().getStringExtra("groupId");

		this.user_name = (TextView)findViewById(R.id.user_name);
		this.photoUrl = (AutoLoadCircleImageView)findViewById(R.id.photoUrl);
		this.qrcodeUrl = (AutoLoadImageView)findViewById(R.id.qrcodeUrl);

		initViewListener();

		// content_view is both the area the load helper toggles and the view passed to
		// createBitmap for saving and sharing.
		initLoadViewHelper(findViewById(R.id.content_view));
		head_operate.setVisibility(View.INVISIBLE);
	}

	private void initViewListener() {
		findViewById(R.id.btn_save_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// saveImage is never called directly; the dispatcher checks the two storage
				// permissions and requests them first when they are missing.
				GroupQrcodeActivityPermissionsDispatcher.saveImageWithPermissionCheck(GroupQrcodeActivity.this);
			}
		});


		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Bitmap bitmap =	TalkAppContext.createBitmap(findViewById(R.id.content_view));

				ShareUtils.shareImage(context,bitmap, null);
			}
		});
	}

	private void setData(ExportImGroupEntity data) {

		user_name.setText(""+data.name);
		photoUrl.load(""+data.logoUrl);

		qrcodeUrl.load(""+data.qrcodeUrl);
	}


	@Override
	public void initData() {
		String url = CUrl.getImGroupDetail;
		Map<String, String> post = new HashMap<>();
		post.put("imgroupId", ""+groupId);
		helper.showLoading("正在加载数据");
		HttpUtil.get(post, url, new BaseParser<ExportImGroupEntity>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, ExportImGroupEntity data) {
				helper.restore();
				setData(data);
			}
			@Override
			public void pareserNetWorkError(String s) {

				helper.showEmpty(s);
			}
			@Override
			public void pareserSystemError(String s) {
				helper.showEmpty(s);
			}
			@Override
			public void pareserError(CoreDomain coreDomain, String Comment) {
				helper.showEmpty(Comment);
			}
		});
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the answer so the dispatcher can match its request code and go on to saveImage
		// or onSTORAGEDenied.
		GroupQrcodeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void saveImage() {

		// Any exception from rendering or writing the file ends in a failure toast instead of
		// propagating.
		try {
			Bitmap bitmap =	TalkAppContext.createBitmap(findViewById(R.id.content_view));
			AppContext.getInstance().saveFile(context,bitmap);
		}catch (Exception e)
		{
			showToastMsg("保存失败");
		}
	}

	@OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void onSTORAGEDenied() {
		showToastMsg("保存失败，未开启权限");
	}


}
