/*
 * Wraps an X5 web view with a thin progress bar across the top, a JavaScript bridge and link
 * routing. The constructor sets inline video parameters, adds the progress bar as a child,
 * installs the progress-tracking chrome client and the inner navigation client, and registers two
 * bridge objects, "dzuo" and "App". Page events reach the host only through the optional listeners
 * set by the setters, so events that arrive before a listener is set are dropped. Each draw asks
 * the page for its scroll size, which comes back through the "dzuo" bridge and can grow a
 * wrap_content view to fit the page. loadUrlNew copies the app's stored HTTP cookies into the web
 * view before loading.
 */
package core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.xutils.http.cookie.DbCookieStore;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zxg.common.R;

import core.activity.CoreActivity;
import core.activity.SeePhotoDialog;
import core.event.DZRefreshCarEvent;
import core.util.CommonUtil;
import core.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.net.HttpCookie;
import java.util.Arrays;
import java.util.List;

public class TencentWebView extends X5WebView {

    /**
     * Receives the page's saveToAlbum, openNativeWeb and openEditActivity bridge calls; while it
     * is null those calls are ignored.
     */
    JSCallbackLinstener jsCallbackLinstener;
    OnOpenNewUrlListener onOpenNewUrlListener;
    OnProgressListener onProgressListener;
    /**
     * Set only when the constructing context is an Activity; while null, ClickImage, closeNative
     * and refreshNative do nothing.
     */
    private Activity activity;
    private int screenHeight;
    private WebChromeClient webChromeClient;
    private ProgressBar progressbar;
    private boolean isOtherLink = false; // 是否会走其他页面，点击链接，打开其他页面为true，读网页为false
    private ViewGroup fullView;
    private View loadingView;
    public TencentWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if(context instanceof Activity){
            this.activity = (Activity) context;
        }


        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);//true表示标准全屏，false表示X5全屏
        data.putBoolean("supportLiteWnd", false);//false：关闭小窗；true：开启小窗
        data.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放，2：以全屏开始播放
        // Any exception from the X5 extension call is caught and printed, so construction
        // continues without these video settings.
        try {
            getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        } catch (Exception e) {
            e.printStackTrace();
        }


        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A full-width strip 4 pixels high with gravity 0 sits over the top of the page; its 0 to
        // 100 range matches the values onProgressChanged reports.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 4, 0);
        progressbar.setLayoutParams(layoutParams);
        progressbar.setMax(100);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Drawable bdrawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(bdrawable);

        addView(progressbar);

        // Kept in a field so that setFullView can replace it.
        webChromeClient = new WebChromeClient();
        setWebChromeClient(webChromeClient);
        setWebViewClient(new InsideWebViewClient());
        // Page script reaches BaseObject as window.dzuo and this view itself as window.App; only
        // methods annotated with JavascriptInterface can be called from the page.
        addJavascriptInterface(new BaseObject(), "dzuo");
        addJavascriptInterface(this, "App");
    }


    public void setOnOpenNewUrlListener(OnOpenNewUrlListener onOpenNewUrlListener) {
        this.onOpenNewUrlListener = onOpenNewUrlListener;
    }

    public void setCacheMode(int cacheModel) {
        this.getSettings().setCacheMode(cacheModel);
    }

    /**
     * Called from page script with every image URL and the tapped one; the dialog is built through
     * runOnUiThread because bridge calls can arrive off the UI thread.
     */
    @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
    public void ClickImage(final String[] images, final String imageUrl) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            new SeePhotoDialog(activity, Arrays.asList(images), imageUrl).show();

            }
        });

    }

    /**
     * Finishes the hosting activity 200 ms later on the main looper; BaseObject.closeNative does
     * the same for callers using window.dzuo.
     */
    @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
    public void closeNative() {
        if (activity != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 200);
        }
    }

    /**
     * The page sends its height in dp, which is converted with the display density, for example
     * 300 dp at density 2.0 gives 600 px, and the width becomes the full screen width. The work is
     * posted to the UI thread and runs only while the height is still wrap_content, so once a
     * positive height is set, later calls leave it unchanged.
     */
    @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
    public void resize(final float height) {
        post(new Runnable() {
            @Override
            public void run() {
                // 仅在高度为 wrap_content 时按网页高度(dp)调整
                if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    int heightPx = (int) (height * getResources().getDisplayMetrics().density);
                    getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
                    getLayoutParams().height = heightPx;
                    requestLayout();
                }
            }
        });
    }


    /**
     * Bridge object exposed as window.dzuo; its three forwarding methods pass calls to
     * jsCallbackLinstener and do nothing while that listener is null.
     */
    public class BaseObject {
        //closeNative
        @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
        public void closeNative() {
            if (activity != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 200);
            }
        }

        @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
        public void saveToAlbum(String imageUrl) {//将原生调用js的方法做一个封装
            if (jsCallbackLinstener != null) {
                jsCallbackLinstener.saveToAlbum(imageUrl);
            }
        }

        @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
        public void openNativeWeb(String title, String url) {//将原生调用js的方法做一个封装
            if (jsCallbackLinstener != null) {
                jsCallbackLinstener.openNativeWeb(title, url);
            }
        }

        @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
        public void openEditActivity(String key) {//将原生调用js的方法做一个封装
            if (jsCallbackLinstener != null) {
                jsCallbackLinstener.openEditActivity(key);
            }
        }

        /**
         * Re-runs initData on the host 200 ms later on the main looper, and only when the activity
         * is a CoreActivity or a subclass of it.
         */
        @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
        public void refreshNative() {
            if (activity != null) {
                if (CoreActivity.class.isAssignableFrom(activity.getClass())) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((CoreActivity) activity).initData();
                        }
                    }, 200);

                }

            }
        }

        @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
        public void getHtmlContentWidth(final String width) {
            if (width != null) {
                Integer.parseInt(width);
            }
        }

        /**
         * Receives the html scrollHeight reported by the script run in onDraw. The page height,
         * after CommonUtil.null2Int, and getContentHeight are each multiplied by getScale() and
         * the larger becomes the view height; for example 800 and 700 at scale 1.5 give 1200
         * against 1050, so 1200 px is used. It only applies while the height is still
         * wrap_content.
         */
        @android.webkit.JavascriptInterface//注意这里写@android.webkit.JavascriptInterface
        public void getHtmlContentHeight(final String height) {
            if (height != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {

                            int heightHTML = (int) (CommonUtil.null2Int(height) * getScale());
                            int heightWebView = (int) (getContentHeight() * getScale());
                            getLayoutParams().height = heightHTML < heightWebView ? heightWebView : heightHTML;
                            requestLayout();
                        }
                    }
                });
            }
        }

    }

    public void setJsCallbackLinstener(JSCallbackLinstener jsCallbackLinstener) {
        this.jsCallbackLinstener = jsCallbackLinstener;
    }

    /**
     * onStop only halts loading; after onDestroy the view must not be used again.
     */
    public void onStop() {
        stopLoading();
    }

    public void onDestroy() {
        destroy();
    }

    /**
     * Every draw runs two script URLs that report the html scrollWidth and scrollHeight back
     * through window.dzuo, so getHtmlContentHeight is fed again on each redraw; this depends on
     * the dzuo bridge registered in the constructor.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadUrl("javascript:window.dzuo.getHtmlContentWidth(document.getElementsByTagName('html')[0].scrollWidth);");
        loadUrl("javascript:window.dzuo.getHtmlContentHeight(document.getElementsByTagName('html')[0].scrollHeight);");
    }

    /**
     * Replaces the web view's cookies with those held in the xUtils DbCookieStore, so page
     * requests send the cookies stored by the app's HTTP client. All existing web view cookies are
     * removed first, each stored cookie is set under its domain, and the jar is persisted before
     * the URL loads. An empty store leaves the web view with no cookies at all.
     */
    public void loadUrlNew(final String url) {
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();

        // createInstance has to run before CookieSyncManager.getInstance is used for the pre-21
        // sync below.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();  // 清除cookie


        cookieManager.setAcceptCookie(true);
        for (HttpCookie httpCookie : cookies) {
            cookieManager.setCookie(httpCookie.getDomain(), httpCookie.toString());
        }

        // Below API 21 cookies are persisted through CookieSyncManager.sync; from 21 on
        // CookieManager.flush does it.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        super.loadUrl(url);
        // The empty-string prefix makes a null URL log as the text null instead of failing.
        String ddsd =""+getUrl();
        MyLogger.d("tencentwebview",ddsd);
    }


    public boolean canGoBack() {
        return super.canGoBack();
    }

    public void goBack() {
        super.goBack();
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Stores the fullscreen container and loading view, then installs a fresh progress chrome
     * client in place of the one set in the constructor.
     */
    public void setFullView(ViewGroup fullView, View loadingView) {
        this.fullView = fullView;
        this.loadingView = loadingView;
        webChromeClient = new WebChromeClient();
        setWebChromeClient(webChromeClient);
    }

    /**
     * Uses INVISIBLE, unlike the GONE set on completion, and onProgressChanged only re-shows a
     * GONE bar, so the bar stays hidden until a progress of 100 sets it to GONE; the load after
     * that shows it again.
     */
    public void hideProgressbar() {
        if (progressbar != null) {
            progressbar.setVisibility(INVISIBLE);
        }
    }

    /**
     * Host callbacks, each called after the progress bar has been updated for the same event.
     */
    public static interface OnProgressListener {
        public void onPageFinished(WebView webView, String url);

        public void onProgressChanged(WebView webView, int newProgress);
    }

    public static interface JSCallbackLinstener {
        public void saveToAlbum(String imageUrl);

        public void openNativeWeb(String title, String url);

        public void openEditActivity(String key);
    }

    /**
     * Called only for same-host http links that this view loads itself.
     */
    public static interface OnOpenNewUrlListener {
        // 打开新页面
        public void onOpenNewUrl(String url);
    }

    /**
     * Drives the progress bar: 100 hides it with GONE; any other value re-shows it only if it was
     * GONE and then sets the value, so a report of 40 after a finished load brings the bar back at
     * 40 percent. The host listener runs before the base X5ChromeClient handling.
     */
    public class WebChromeClient extends X5ChromeClient {
        public WebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (View.GONE == progressbar.getVisibility()) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }

            if (onProgressListener != null) {
                onProgressListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri.parse(url).getScheme();
                if(url.startsWith("dzuo:")){  // dzuo://tolist?a=1
                    try {
                        Uri uri = Uri.parse(url);
                        String uri_head = "" + uri.getHost();
                        Class<?> object = null;
                        // Screen classes are loaded by name at runtime; a class absent from the
                        // app throws ClassNotFoundException, which the inner catch absorbs.
                        switch (uri_head) {
                            case "toLogin":
                                object = Class.forName("com.rongyi.store.activity.StoreSignInOrUpActivity");
                                break;
                            case "toMap":
                                object = Class.forName("com.rongyi.store.activity.CShowMapActivity");
                                break;
                            case "toMyOrder":
                                object = Class.forName("com.rongyi.store.activity.MyOrderStatusListActivity");
                                break;
                            case "toPay":
                                object = Class.forName("com.rongyi.store.activity.PayOrderActivity");
                                break;
                            case "toWaimai":
                                object = Class.forName("com.rongyi.store.activity.WaimaiDetailWebActivity");
                                break;
                            case "toJfzfok_tg":
                                object = Class.forName("com.rongyi.store.activity.TuanOrderListActivity");
                                break;
                            case "toJfzfok_wm":
                                object = Class.forName("com.rongyi.store.activity.WaimaiOrderListActivity");
                                break;
                            // Posts a refresh event on the default EventBus instead of naming a
                            // screen.
                            case "dz_refreshCar":
                                EventBus.getDefault().post(new DZRefreshCarEvent(1));
                                break;
                        }

                        Intent intent = new Intent(getContext(), object);
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if ((url.startsWith("http") || url.startsWith("https")) && Uri.parse(url).getHost().equals(Uri.parse("" + view.getUrl()).getHost())) {
                    isOtherLink = true;  // 是否会走其他页面，点击链接，打开其他页面为true，读网页为false
                    view.loadUrl(url);
                    if (onOpenNewUrlListener != null) {
                        onOpenNewUrlListener.onOpenNewUrl(url);  // 只有 scheme 是 http or https 才算打开新页面
                    }
                } else {
                    // scheme 不是 http or https，或是别的主机的网页，交给系统处理
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(in);
                }
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar on every finish, whatever the last progress value was, and then
            // notifies the host.
            progressbar.setVisibility(GONE);
            if (onProgressListener != null) {
                onProgressListener.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpAuthHandlerhost, String host, String realm) {
            httpAuthHandlerhost.useHttpAuthUsernamePassword();
            httpAuthHandlerhost.cancel();
        }
    }

}
