/*
 * Shows one study circle's details, fetched by id, and lets the viewer act on it according to
 * their role. toActivity passes the name and id as intent extras, and setView reads them, binds
 * the views and hides the role-specific controls. initData loads the group and hands it to
 * setData, which stores it in imGroupEntity and reveals buttons by the membership flags. Every
 * click handler first checks imGroupEntity, so taps before a successful load do nothing. The leave
 * and dissolve actions confirm in a dialog, call the server and close the screen once it reports
 * success.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.entity.ExportImGroupEntity;
import com.elretec.talk.util.Tips;
import com.elretec.talk.view.GroupMemberView;
import com.elretec.talkandroid.R;
import com.hx.huanxin.ui.ChatActivity;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

public class GroupDetailActivity extends CBaseActivity{
	private String groupName;
	private String groupId;
	/**
	 * Null until initData's request succeeds; the click handlers and saveDissolveFromImgroup take
	 * the group id and chat id from it rather than from groupId.
	 */
	private ExportImGroupEntity imGroupEntity;

	TextView name;
	TextView description;
	AutoLoadCircleImageView photoUrl;
	TextView emImGroupClass;
	TextView notice;
	GroupMemberView groupMemberView;

	Button btn_operate;
	Button btn_applyjoingroup;
	Button btn_quick;
	Button btn_dissolve;
	Button btn_talk;

	/**
	 * The two extra keys written here must match the ones setView reads back.
	 */
	public static void toActivity(Context context,
								  String groupName,String groupId) {
		Intent intent = new Intent(context, GroupDetailActivity.class);
		intent.putExtra("groupName", groupName);
		intent.putExtra("groupId", groupId);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.talk_groupdetail_activity;
	}

	@Override
	protected void setView() {
		// groupName is only used as the head title; groupId is the key sent with the detail
		// request.
		groupName =  getIntent().getStringExtra("groupName");
		groupId =  getIntent().getStringExtra("groupId");

		setHeadText(groupName);
		name = (TextView)findViewById(R.id.name);
		description = (TextView)findViewById(R.id.description);
		emImGroupClass =(TextView)findViewById(R.id.emImGroupClass);
		notice =(TextView)findViewById(R.id.notice);

		btn_operate =(Button)findViewById(R.id.btn_operate);
		btn_quick =(Button)findViewById(R.id.btn_quick);
		btn_talk = (Button)findViewById(R.id.btn_talk);
		btn_dissolve = (Button)findViewById(R.id.btn_dissolve);
		btn_applyjoingroup = (Button)findViewById(R.id.btn_applyjoingroup);


		photoUrl =(AutoLoadCircleImageView)findViewById(R.id.photoUrl);


		groupMemberView = (GroupMemberView)findViewById(R.id.groupMemberView);

		// Wraps the content area so initData can switch it between the loading, empty and normal
		// states through helper.
		initLoadViewHelper(findViewById(R.id.contentView));

		// Role-dependent controls start hidden and are shown by setData once membership is known.
		// btn_applyjoingroup is left as laid out, so a viewer with neither flag keeps it.
		// INVISIBLE keeps each button's space, while GONE on btn_talk removes it.
		head_operate.setVisibility(View.INVISIBLE);


		btn_quick.setVisibility(View.INVISIBLE);

		btn_operate.setVisibility(View.INVISIBLE);

		btn_dissolve.setVisibility(View.INVISIBLE);

		btn_talk.setVisibility(View.GONE);



		// Listeners are attached before any data exists, so each one guards on imGroupEntity being
		// non-null.
		initViewListener();
	}

	private void initViewListener() {
		head_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(imGroupEntity!=null)
				{
					// The head entry is made visible only for managers, in setData.
					ManagerGroupActivity.toActivity(context,imGroupEntity.name,imGroupEntity.id);
				}
			}
		});

		btn_quick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(imGroupEntity!=null)
				{
					new android.support.v7.app.AlertDialog.Builder(context).setMessage("确定退出该学习圈?")
							.setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {

									// Uses the id from the loaded entity, not the groupId extra.
									saveQucikFromImgroup(imGroupEntity.id);

								}
							})
							.setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).show();
				}
			}
		});

		btn_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(imGroupEntity!=null)
				{
					// Hands the whole loaded entity to the apply-as-manager screen.
					ApplyGroupManagerVerifyActivity.toActivity(context,imGroupEntity);
				}

			}
		});


		btn_applyjoingroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(imGroupEntity!=null)
				{
					ApplyGroupVerifyActivity.toActivity(context,imGroupEntity);
				}
			}
		});
		
		btn_talk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(imGroupEntity!=null)
				{
					// A group without an hx_group_id cannot open a chat, so a toast is shown and
					// the chat screen is not started.
					if(CommonUtil.isNullOrEmpty(imGroupEntity.hx_group_id))
					{
						showToastMsg("群组信息异常");
						return;
					}
					ChatActivity.toActivity(context,imGroupEntity.hx_group_id, 2);
				}
			}
		});




		// The QR code row has no role check, so any viewer can open it once the group has loaded.
		findViewById(R.id.qrcode_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(imGroupEntity!=null)
				{
				 GroupQrcodeActivity.toActivity(context,imGroupEntity.id);
				}
			}
		});

        btn_dissolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imGroupEntity!=null)
                {
                    new android.support.v7.app.AlertDialog.Builder(context).setMessage("确定解散该学习圈?")
                            .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // saveDissolveFromImgroup reads the id itself and returns
                                    // early if the entity is null.
                                    saveDissolveFromImgroup();

                                }
                            })
                            .setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                }  }
        });
	}

	/**
	 * Member is checked before manager, so manager wins. A member gets leave and operate (apply
	 * as manager) and loses apply. A manager loses operate, leave and apply and gets dissolve and
	 * the management entry in the head. With neither flag, the buttons keep the states set in
	 * setView.
	 */
	private void setData(ExportImGroupEntity data) {

		// Stored first so that the click handlers start acting on this group.
		this.imGroupEntity = data;

		groupMemberView.loadData(data.id);

		btn_talk.setVisibility(View.GONE);

		if(data.groupMember)
		{
			btn_quick.setVisibility(View.VISIBLE);

			btn_operate.setVisibility(View.VISIBLE);

			btn_applyjoingroup.setVisibility(View.GONE);
		}

		if(data.groupManager)
		{
			btn_operate.setVisibility(View.GONE);

			btn_quick.setVisibility(View.GONE);

			btn_applyjoingroup.setVisibility(View.GONE);

			btn_dissolve.setVisibility(View.VISIBLE);

			head_operate.setVisibility(View.VISIBLE);
		}

		// Concatenating with "" turns a null field into the text "null" instead of throwing; for
		// example, a null notice is shown as "null".
		name.setText(""+data.name);
		photoUrl.load(""+data.logoUrl);

		description.setText(""+data.description);
		emImGroupClass.setText(""+data.emImGroupClass);
		notice.setText(""+data.notice);
	}


	@Override
	public void initData() {
		// groupId is sent as imgroupId, so a missing extra would be sent as the text "null".
		String url = CUrl.getImGroupDetail;
		Map<String, String> post = new HashMap<>();
		post.put("imgroupId", ""+groupId);
		helper.showLoading("正在加载数据");
		HttpUtil.get(post, url, new BaseParser<ExportImGroupEntity>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, ExportImGroupEntity data) {
				// restore() leaves the loading state before the views are filled. Each failure
				// path shows the empty state with the network, system or server message instead.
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

	/**
	 * Sends the group id with a cancelable progress dialog. On success it toasts the server
	 * message and closes the screen. On any failure it only closes the dialog and toasts, so the
	 * user stays on the screen.
	 */
	public void applyManager() {

		String url = CUrl.deleteUserFriend;
		Map<String, String> post = new HashMap<>();
		post.put("imgroupId", ""+ groupId );

		showProgressDialog("正在提交数据",true);
		HttpUtil.get(post, url, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String data) {
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage() );
				finish();
			}
			@Override
			public void pareserNetWorkError(String s) {
				closeProgressDialog();
				showToastMsg(s);
			}
			@Override
			public void pareserSystemError(String s) {
				closeProgressDialog();
				showToastMsg(s);
			}
			@Override
			public void pareserError(CoreDomain coreDomain, String Comment) {
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});
	}


	/**
	 * Leaves the group with a GET request. The screen is finished only on success, so after a
	 * failure the leave button remains available to try again.
	 */
	public void saveQucikFromImgroup(String imgroupId) {

		String url = CUrl.saveQucikFromImgroup;
		Map<String, String> post = new HashMap<>();
		post.put("imgroupId", ""+  imgroupId );

		showProgressDialog("正在提交数据",true);
		HttpUtil.get(post, url, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String data) {
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage() );

				finish();
			}
			@Override
			public void pareserNetWorkError(String s) {
				closeProgressDialog();
				showToastMsg(s);
			}
			@Override
			public void pareserSystemError(String s) {
				closeProgressDialog();
				showToastMsg(s);
			}
			@Override
			public void pareserError(CoreDomain coreDomain, String Comment) {
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});
	}


	/**
	 * Dissolves the loaded group. Unlike the other requests in this class it is sent with
	 * HttpUtil.post. On success it closes the screen after toasting the server message.
	 */
	public void saveDissolveFromImgroup() {

		if(imGroupEntity==null)
		return;

		String url = CUrl.saveDissolveFromImgroup;
		Map<String, String> post = new HashMap<>();
		post.put("imgroupId", ""+  imGroupEntity.id );

		showProgressDialog("正在提交数据",true);
		HttpUtil.post(post, url, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String data) {
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage() );

				finish();
			}
			@Override
			public void pareserNetWorkError(String s) {
				closeProgressDialog();
				showToastMsg(s);
			}
			@Override
			public void pareserSystemError(String s) {
				closeProgressDialog();
				showToastMsg(s);
			}
			@Override
			public void pareserError(CoreDomain coreDomain, String Comment) {
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});
	}


}
