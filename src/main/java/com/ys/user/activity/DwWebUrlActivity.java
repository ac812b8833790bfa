package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;

import org.xutils.view.annotation.ViewInject;
import com.ys.activity.activity.PubActivity;
import com.elretec.base.CBaseActivity;
import com.ys.util.CUrl;

import core.util.CommonUtil;
import core.util.MyLogger;
import core.util.StatusBarUtil;
import core.webview.TencentWebView;

import java.util.Stack;

public class DwWebUrlActivity extends CBaseActivity  implements TencentWebView.JSCallbackLinstener {
    @ViewInject(R.id.webview)
    private TencentWebView webView;
    @ViewInject(R.id.close_tv)
    View close_tv;
    /**
     * The bottom entry is the first start URL and the top entry is the page on screen.
     */
    private Stack<String> urlStack = new Stack<String>();

    private String[] urls;
    private String title;
    private int screenModel = 0;  //0 竖屏  1横屏
    private int refreshModel = 0;  //0无刷新  1刷新


    @Override
    protected int getContentView() {
        return R.layout.dw_weburl_activity;
    }

    public static void toActivity(Context context, String title, String[] url) {
        Intent intent = new Intent(context, DwWebUrlActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(context, getResources().getColor(R.color.main_color), 80);

    }

    @Override
    protected void setView() {
        initEventBus();

        Intent intent = getIntent();
        Uri data = intent.getData();
        // A link url may hold several comma-separated URLs. For example, "a,b" becomes ["a","b"],
        // and "b" ends on top and is loaded first. If the url is missing or not accepted, the
        // empty string is split instead.
        if (data != null && data.getScheme().equals("yangsenapp") && data.getHost().equals("towebview")) {
            this.title = data.getQueryParameter("title");
            String url = data.getQueryParameter("url");
            this.urls = (url != null && CommonUtil.isHostOf(url, CUrl.Url) ? url : "").split(",");
        } else {
            // These are the values put in by toActivity.
            this.title = getIntent().getExtras().getString("title");
            this.urls = getIntent().getExtras().getStringArray("url");
        }

        MyLogger.d(TAG, urls.toString());
        setHeadText(title);


        // Goes back one page when there is one to go back to, otherwise closes the screen. This
        // matches the hardware back key handling in onKeyDown.
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlStack.size() > 1) {
                    urlStack.pop();
                    webView.loadUrlNew(urlStack.peek());
                    refreshHead();
                } else {
                    finish();
                }
            }
        });

        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Start URLs are pushed in array order, so the last one is on top and is the one initData
        // loads.
        for (String url : urls) {
            urlStack.add(url);
        }
        refreshHead();
        webView.setOnOpenNewUrlListener(new TencentWebView.OnOpenNewUrlListener() {
            @Override
            public void onOpenNewUrl(String url) {
                urlStack.add(url);
                refreshHead();
            }
        });
        webView.setJsCallbackLinstener(this);
    }

    /**
     * The close button is visible only when the stack has more than one entry. Call this after
     * every push or pop so it stays in step.
     */
    void refreshHead() {
        if (urlStack.size() <= 1) {
            close_tv.setVisibility(View.GONE);
        } else {
            close_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Loads the stack top and relies on setView having filled urlStack.
        webView.loadUrlNew(urlStack.peek());
    }

    @Override
    protected void onNoLoginInEvent() {
        finish();
    }

    @Override
    protected void onLoginInEvent() {
        // Reloads the bottom, first start URL but leaves the rest of the stack in place.
        webView.loadUrlNew(urlStack.get(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With one entry left, the key goes to the default handling, which reaches
            // onBackPressed.
            if (urlStack.size() > 1) {
                urlStack.pop();
                webView.loadUrlNew(urlStack.peek());
                refreshHead();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Configuration c = getResources().getConfiguration();
        // Records the orientation in screenModel, which onBackPressed reads.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            screenModel = 0;
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            screenModel = 1;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves fullscreen and forces portrait instead of closing. A later
        // press in portrait closes the screen as usual.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshModel == 1) {
            webView.loadUrlNew(urlStack.peek());
        }
    }

    @Override
    public void saveToAlbum(String imageUrl) {

    }

    /**
     * Opens a new instance of this screen with the single URL. refreshModel is never reset here,
     * so from now on every onResume of this instance reloads its top page.
     */
    @Override
    public void openNativeWeb(String title, String url) {
        toActivity(context,title,new String[]{url});
        refreshModel = 1;
    }

    @Override
    public void openEditActivity(String id) {
        // Passes the id straight to PubActivity.
        PubActivity.toActivity(context,id);
    }
}
