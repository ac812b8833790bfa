/*
 * Shows a web page in a TencentWebView under a header title, taking its settings from either a
 * deep link or Intent extras. setView resolves title, url and isShowTitle and wires the header's
 * back and close controls, and initData then loads the url. Back navigation, from the header arrow
 * or the back key, steps through the page history before leaving the screen.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talkandroid.R;

import core.util.CommonUtil;
import core.util.MyLogger;
import core.webview.TencentWebView;

public class WebUrlActivity extends CBaseActivity {

	/**
	 * isShowTitle is a string, and only the exact value false hides the title.
	 */
	public static void toActivity(Context context, String title, String url, String isShowTitle) {
		Intent intent = new Intent(context, WebUrlActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("isShowTitle", isShowTitle);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.weburl_activity;
	}

	private TencentWebView webView;
	private String url;
	private String title;
	private String isShowTitle;

	@Override
	protected void setView() {
		this.head_goback = (ImageView) this.findViewById(R.id.head_goback);
		this.webView = (TencentWebView) this.findViewById(R.id.webview);
		close_tv = (TextView) findViewById(R.id.close_tv);

		// 获取外部数据
		Intent getInfo = getIntent();
		getInfo.getScheme();
		Uri url = getInfo.getData();
		// 判断scheme是否相等
		if (url != null && url.getScheme().equals("dangjianapp") && url.getHost().equals("towebview")) {
			// 获取想要的参数
			this.title = url.getQueryParameter("title");
			// A deep-link url is kept only if CommonUtil.isHostOf accepts it against CUrl.Url.
			// Otherwise an empty url is loaded. Extras in the else branch are used as given.
			this.url = CommonUtil.isHostOf(url.getQueryParameter("url"), CUrl.Url) ? url.getQueryParameter("url") : "";
			this.isShowTitle = url.getQueryParameter("isShowTitle");
		} else {
			// Without a matching deep link, the activity reads the extras that toActivity
			// supplies.
			this.title = getIntent().getExtras().getString("title");
			this.url = getIntent().getExtras().getString("url");
			this.isShowTitle = getIntent().getExtras().getString("isShowTitle");
		}
		MyLogger.d("BaseActivityByQrs", this.url);
		this.setHeadText(title);
		if (isShowTitle != null && isShowTitle.equals("false")) {
			head_title.setVisibility(View.INVISIBLE);
		}
		head_operate.setVisibility(View.INVISIBLE);
		head_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}

			}
		});
		// Close finishes the screen at once, skipping the page history.
		close_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// -1: default cache mode
		webView.setCacheMode(-1);

	}

	@Override
	public void initData() {
		webView.loadUrlNew(url);
	}

	TextView close_tv;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed while the page has history. On the first page it falls through
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
