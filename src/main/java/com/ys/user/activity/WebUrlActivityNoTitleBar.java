/*
 * Shows one or more web pages in a TencentWebView under a header that hides while the page scrolls
 * and comes back at the top. A stack of URLs acts as the page history. The launch URLs are pushed
 * first, and each URL the view reports as newly opened is pushed on top. The header back button
 * and the hardware back key both pop the stack and reload the new top. A login event reloads the
 * bottom entry, and a logout event closes the page. In landscape, back returns to portrait instead
 * of leaving.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.elretec.base.CBaseActivity;

import core.util.StatusBarUtil;
import core.view.BorderScrollView;
import core.webview.TencentWebView;

import java.util.Stack;

public class  WebUrlActivityNoTitleBar extends CBaseActivity {
    @ViewInject(R.id.webview)
    private TencentWebView webView;
    /**
     * History of URLs: the bottom entry is the first launch URL and the top is the page on
     * display.
     */
    private Stack<String> urlStack = new Stack<>();
    private String title;
    private String[] urls;
    /**
     * Kept as a string. Only the exact value "false" hides the header title; null or any other
     * value shows it.
     */
    private String isShowTitle;


    @ViewInject(R.id.myScrollView)
    BorderScrollView myScrollView;
    @ViewInject(R.id.head_lay)
    View head_lay;
    /**
     * Written by onConfigurationChanged and read by onBackPressed to decide whether back leaves or
     * only rotates.
     */
    private int screenModel = SCREEN_MODEL_VERTICAL ;

    static final int SCREEN_MODEL_VERTICAL = 0;
    static final int SCREEN_MODEL_HORIZONTAL = 1;

    /**
     * The extras keys must match those read in setView. Array order matters: with {"a", "b"}, "b"
     * is shown first and back returns to "a".
     */
    public static void toActivity(Context context,
                                   String title,
                                   String[] url,
                                  String isShowTitle) {
        Intent toActivity = new Intent(context, WebUrlActivityNoTitleBar.class);
        toActivity.putExtra("title", title);
        toActivity.putExtra("url", url);
        toActivity.putExtra("isShowTitle", isShowTitle);
        context.startActivity(toActivity);
    }
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(context,0,head_lay);
    }
    @Override
    protected int getContentView() {
        return R.layout.web_notitlebar_activity;
    }

    @Override
    protected void setView() {
        initEventBus();
        // getExtras() is read without a check, so this activity expects to be started through
        // toActivity.
        title = getIntent().getExtras().getString("title");
        this.urls = getIntent().getExtras().getStringArray("url");
        this.isShowTitle=getIntent().getExtras().getString("isShowTitle");
        setHeadText(title);

        // INVISIBLE rather than GONE, so the header keeps its layout space when the title is
        // hidden.
        if (isShowTitle!=null&&isShowTitle.equals("false")) {
            head_title.setVisibility(View.INVISIBLE);
        } else {
            head_title.setVisibility(View.VISIBLE);
        }

        head_operate.setVisibility(View.GONE);
        head_goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header back button pops one entry and reloads the new top of the stack. With
                // one entry left it closes the page.
                if (urlStack.size()>1) {
                    urlStack.pop();
                    webView.loadUrlNew(urlStack.peek());
                }else {
                    finish();
                }
            }
        });
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setLayerType(View.LAYER_TYPE_NONE,null);
        // Pushes in array order, so the last launch URL ends up on top and is the one initData
        // loads.
        for (String url : urls) {
            urlStack.add(url);
        }

        // Links opened inside the view join the history, so back steps out of them before leaving
        // the page.
        webView.setOnOpenNewUrlListener(new TencentWebView.OnOpenNewUrlListener() {
            @Override
            public void onOpenNewUrl(String url) {
                urlStack.add(url);
            }
        });

        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
            // The loaded page's title replaces the intent title, unless the page has no title; in
            // that case the intent title stays.
            @Override
            public void onPageFinished(WebView view, String url) {
                String pageTitle=view.getTitle();
                if (!TextUtils.isEmpty(pageTitle)) {
                    head_title.setText(pageTitle);
                }
            }
        });
        // Any scroll hides the whole header, and only reaching the top shows it again.
        myScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
            @Override
            public void onTop() {
                head_lay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBottom() {

            }

            @Override
            public void onScroll(int scroll) {
                head_lay.setVisibility(View.INVISIBLE);
            }
        });
    }
    @Override
    public void initData() {
        // Expects setView to have filled the stack; an empty stack would throw here.
        webView.loadUrlNew(urlStack.peek());
    }

    @Override
    protected void onNoLoginInEvent() {
        finish();
    }

    @Override
    protected void onLoginInEvent() {
        // Reloads the first launch URL and leaves the stack untouched, so later entries still sit
        // above it.
        String url = urlStack.get(0);
        webView.loadUrlNew(url);
    }

    /**
     * Mirrors the header back button. With one entry left the key goes to super, which leads on to
     * onBackPressed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK  && urlStack.size()>1) {
            urlStack.pop();
            webView.loadUrlNew(urlStack.peek());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

      //屏幕横竖屏改变时调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        getResources().getConfiguration();

        // Portrait sets vertical, and only landscape sets horizontal; any other orientation leaves
        // screenModel as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenModel = SCREEN_MODEL_VERTICAL;
        }else {
            getResources().getConfiguration();

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenModel = SCREEN_MODEL_HORIZONTAL;
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The first back in landscape clears fullscreen, asks for portrait and consumes the press.
        // The resulting configuration change resets screenModel, so the next back leaves.
        if (screenModel == SCREEN_MODEL_HORIZONTAL) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        // Forwards the lifecycle to the web view before the activity's own handling.
        webView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }
}
