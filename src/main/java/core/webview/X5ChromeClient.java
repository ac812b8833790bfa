package core.webview;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * X5 WebView 的 WebChromeClient 基类
 * 网页的定位请求默认拒绝; 进度等由子类处理(例如 TencentWebView 更新进度条)
 */
public class X5ChromeClient extends WebChromeClient {

    public X5ChromeClient() {
        super();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // 拒绝网页定位, 不记住
        callback.invoke(origin, false, false);
    }
}
