/*
 * Shows one message and marks it as read on the server. toActivity passes a UserMessageJson under
 * the "data" extra. setView reads it into a static field and fills the title, body and time views.
 * initData posts the message id to the read URL and, on success, tells a running
 * NotificationActivity to reload; it depends on setView having filled the field first.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.user.entity.UserMessageJson;
import com.ys.util.CUrl;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情
 */


public class MessageDetailActivity extends CBaseActivity {
	private final static String TAG = MessageDetailActivity.class.getSimpleName();
	private int flag = 0;
	private boolean isFirstLoad = true;
	/**
	 * A static field shared by every instance and overwritten each time setView runs.
	 */
	private static UserMessageJson data;//消息实体对象
	@ViewInject(R.id.content)
	public TextView content;

	@ViewInject(com.hx.huanxin.R.id.title)
	public TextView title;

	@ViewInject(R.id.sendtime)
	public TextView sendtime;

	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;

	public static void toActivity(Context context, UserMessageJson user) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		intent.putExtra("data", user);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.message_detail_activity;
	}

	@Override
	protected void setView() {
		setHeadText("消息详情");
		// Requires the "data" extra set by toActivity; its fields are read with no null check.
		data = (UserMessageJson) getIntent().getSerializableExtra("data");
		title.setText(data.title);
		// Four leading spaces indent the first line of the body text.
		content.setText("    " + data.description);
		sendtime.setText(data.addTime + "");
	}


	@Override
	public void initData() {
		String url = CUrl.saveReadMyMessage;
		Map<String, String> post = new HashMap<String, String>();
		// Sends the id of the message filled in by setView; network and server errors are ignored.
		post.put("id", data.id + "");
		HttpUtil.post(post, url, new BaseParser<String>() {

			@Override
			public void pareserAll(CoreDomain obj, String list) {
				AppContext app = AppContext.getInstance();
				// Reloads an open notification list so it shows the message as read.
				if (app.isActivityRuning(NotificationActivity.class)) {
					NotificationActivity runingActivity = app.getRuningActivity(NotificationActivity.class);
					runingActivity.initData();
				}
			}

			@Override
			public void pareserNetWorkError(String obj) {

			}

			@Override
			public void pareserSystemError(String obj) {

			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
			}
		});
	}


}
