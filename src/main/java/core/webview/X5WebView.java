/*
 * A Tencent X5 WebView configured in its constructor. The settings turn on JavaScript, DOM
 * storage, databases, file access, geolocation and pinch zoom, and lay pages out at overview
 * width.
 */
package core.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯 X5 内核的 WebView 基类, 做好常用设置
 * X5 内核没有加载时, SDK 自动退回系统 WebView
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebViewSettings();
        // 让 X5 内核的视图可以点击
        if (getView() != null) {
            getView().setClickable(true);
        }
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        // Pinch zoom uses the built-in controls, while the next line hides their on-screen
        // buttons.
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        // Wide viewport with overview mode lets pages use their own viewport width and open zoomed
        // out to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setLoadsImagesAutomatically(true);
        // 允许 https 页面里加载 http 资源
        webSetting.setMixedContentMode(0);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
