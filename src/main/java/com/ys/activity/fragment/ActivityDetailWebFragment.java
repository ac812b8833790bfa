/*
 * Shows an activity's web page in a TencentWebView. getInstance stores the url in the fragment
 * arguments. initView reads the url back, turns off focus, caching and the progress bar, then
 * loads the page. onDestroy destroys the web view before the fragment's own teardown.
 */
package com.ys.activity.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.elretec.base.CBaseFragment;

import core.webview.TencentWebView;

public class ActivityDetailWebFragment extends CBaseFragment {

    public static ActivityDetailWebFragment getInstance(String detailUrl) {
        ActivityDetailWebFragment fragment = new ActivityDetailWebFragment();
        Bundle bundle = new Bundle();
        // The String is stored with putSerializable and read back with getString in initView,
        // which returns the same String value.
        bundle.putSerializable("url",detailUrl);
        fragment.setArguments(bundle);
        return fragment;
    }
    public TencentWebView wv_detail;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means layout parameters on the XML root are not resolved
        // against a parent.
        View rootView = inflater.inflate(R.layout.activity_detail_web, null);
        return rootView;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    protected void initView() {
        String url = getArguments().getString("url");
        wv_detail = (TencentWebView) findViewById(R.id.wv_detail);
        wv_detail.setFocusable(false);
        wv_detail.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_detail.hideProgressbar();
        wv_detail.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // wv_detail is assigned only in initView, so this relies on initView having run.
        wv_detail.destroy();
        super.onDestroy();
    }
}
