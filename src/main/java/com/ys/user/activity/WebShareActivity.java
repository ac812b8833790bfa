/*
 * Shows a stack of web pages in an in-app web view, with a header that steps back through the
 * stack, a close button and a share button, and reports completed shares to a server. toActivity
 * packs the title, URL array, title flag and share fields into the Intent. setView unpacks them,
 * seeds urlStack with the URLs and wires the header, and initData then loads the top of the stack
 * and asks for storage permission through WebShareActivityPermissionsDispatcher. Pages the web
 * view opens are pushed, back presses pop, and refreshHead keeps the close button in step. Once
 * permission is granted, a screenshot listener, started in onResume and stopped in onStop and
 * onDestroy, turns each new screenshot into a shareable image.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.elretec.base.CBaseActivity;
import com.ys.util.AESOperator;
import com.ys.util.CUrl;

import core.activity.ScreenShotActivity;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.BitmapUtil;
import core.util.HttpUtil;
import core.util.MyLogger;
import core.util.ScreenShotListenManager;
import core.util.StatusBarUtil;
import core.webview.TencentWebView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import syderix.ShareUtils;

@RuntimePermissions
public class WebShareActivity extends CBaseActivity {
    private String title;
    private String[] urls;
    private String isShowTitle;
    /**
     * History of loaded URLs: the last element is the page on screen, and index 0 is the first URL
     * passed in, used as the fallback share link and the reload target after login. Back
     * navigation never pops below one entry.
     */
    private Stack<String> urlStack = new Stack<>();

    // 控制屏幕旋转
    private int screenModel = 0; // 0 表示竖屏 1表示横屏

    /**
     * 网页
     */
    @ViewInject(R.id.webview)
    private TencentWebView webView;

    /**
     * 打开网页页面
     */
    public static void toActivity(Context activity, String title, String[] urls, String isShowTitle,
                                  String share_title, String share_content, String shareUrl, String imageUrl) {
        // The whole array goes under the key "url", and setView reads it back with getStringArray,
        // so the keys here and in setView must stay identical.
        Intent intent = new Intent(activity, WebShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", urls);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("share_title", share_title);
        intent.putExtra("share_content", share_content);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("imageUrl", imageUrl);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.weburl_activity;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(context, Color.rgb(255, 255, 255), 80);//statusBarAlpha
    }

    @Override
    protected void setView() {
        initEventBus();
        // Every value is read from the extras, so the activity must be started with them, as
        // toActivity does; without extras the bundle is null and the reads below throw.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        urls = bundle.getStringArray("url");
        isShowTitle = getIntent().getExtras().getString("isShowTitle");
        share_title = getIntent().getExtras().getString("share_title");
        share_content = getIntent().getExtras().getString("share_content");
        shareUrl = getIntent().getExtras().getString("shareUrl");
        imageUrl = getIntent().getExtras().getString("imageUrl");

        MyLogger.d(TAG, urls.toString());
        setHeadText(title);
        // Only the exact string "false" hides the title, and null or any other value shows it.
        // INVISIBLE keeps the title's space in the header.
        if (isShowTitle != null && isShowTitle.equals("false")) {
            head_title.setVisibility(View.INVISIBLE);
        } else {
            head_title.setVisibility(View.VISIBLE);
        }
        head_goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With more than one entry, it drops the current page and reloads the one below.
                // For example, [A, B, C] pops C and loads B, and the close button stays visible
                // because two entries remain. With only the first page left, the activity closes.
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
        // Here the share button is always shown, unlike WebUrlActivity, where it depends on a
        // flag.
        head_operate.setVisibility(View.VISIBLE);
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is the shareUrl extra when it is non-empty, and otherwise the first URL
                // of the stack. Title, text and image come from the extras, and a successful share
                // reaches saveToShare through shareListener.
                ShareUtils.shareOther(context, share_title, share_content,
                        shareUrl != null && shareUrl.length() > 0 ? shareUrl : urlStack.get(0), imageUrl, shareListener);

            }
        });
        webView.setCacheMode(-1); // LOAD_DEFAULT
        // URLs are pushed in array order, so the last one is loaded first by initData's peek. With
        // [A, B], B loads and back returns to A. An empty array leaves the stack empty, and peek
        // then throws EmptyStackException.
        for (String url : urls
                ) {
            urlStack.add(url);
        }
        refreshHead();

        // Each URL the web view reports as newly opened is pushed, so both the header back button
        // and the hardware back key can return to the page before it.
        webView.setOnOpenNewUrlListener(new TencentWebView.OnOpenNewUrlListener() {
            @Override
            public void onOpenNewUrl(String url) {
                urlStack.add(url);
                refreshHead();
            }
        });

    }

    /**
     * Filled from the extras in setView and read when the header share button is tapped.
     */
    String share_title;
    String share_content;
    String shareUrl;
    String imageUrl;
    @ViewInject(R.id.close_tv)
    View close_tv;

    /**
     * Shows the close button only when there is a page to go back to. It must run after every push
     * or pop, or the button falls out of step with the stack.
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
        // Loads the top of urlStack, which setView fills.
        webView.loadUrlNew(urlStack.peek());
        // Starts the screenshot listener at once if both storage permissions are held. Otherwise
        // it requests them and the listener starts later from onRequestPermissionsResult.
        WebShareActivityPermissionsDispatcher.initScreenShotListenManagerWithPermissionCheck(this);
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher start the screenshot listener once the user
        // grants access. Without it, a first-run grant would leave screenshots unhandled.
        WebShareActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //截图
    ScreenShotListenManager screenShotListenManager;

    /**
     * Builds the screenshot listener. For each screenshot it joins the image with a banner, saves
     * the result to the cache, opens ScreenShotActivity to preview it, and shares the image the
     * user picks to WEIXIN or WEIXIN_CIRCLE.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void initScreenShotListenManager() {
        screenShotListenManager = ScreenShotListenManager.newInstance(context);
        screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                // If a ScreenShotActivity is already running, the screenshot is ignored, so a shot
                // taken during the preview does not open a second one.
                ScreenShotActivity screenShotActivity = appContext.getRuningActivity(ScreenShotActivity.class);
                if (screenShotActivity != null) {
                    return;
                }

                Bitmap one;
                Bitmap two;

                one = BitmapFactory.decodeFile(imagePath);
                two = BitmapFactory.decodeResource(getResources(), R.drawable.screenshort_share_bottom);

                // Passes the decoded screenshot and the bundled banner drawable to
                // BitmapUtil.addBitmap to build the image that gets shared.
                Bitmap bitmap = BitmapUtil.addBitmap(one, two, true);
                // The copy is saved in the app cache directory under the screenshot's own file
                // name, so two shots with the same name overwrite each other there.
                String tmpFile = new File(appContext.getCacheDir(), new File(imagePath).getName()).getPath();
                try {
                    BitmapUtil.saveFile(bitmap, tmpFile);
                    ScreenShotActivity.toActivity(context, tmpFile, true);
                    // Dims this activity while the preview is on top; onResume restores full
                    // opacity when the user returns.
                    backgroundApha(0.5f);
                    // The listener is set statically on ScreenShotActivity after it is launched.
                    // Both callbacks decode the image path they receive and share it through
                    // shareListener, which closes the preview on success.
                    ScreenShotActivity.setOnShareResultLinstener(new ScreenShotActivity.OnShareResultLinstener() {
                        @Override
                        public void onShareWeixin(String imagePath) {
                            UMImage image = new UMImage(context, BitmapFactory.decodeFile(imagePath));
                            // QUALITY compression is used for the shared image, and the app icon
                            // serves as its thumbnail.
                            image.compressStyle = UMImage.CompressStyle.QUALITY;
                            UMImage thumb = new UMImage(context, R.drawable.app_icon);
                            image.setThumb(thumb);
                            new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                                    .withMedia(image).setCallback(shareListener)
                                    .share();//执行分享
                        }

                        @Override
                        public void onShareWeixinCircle(String imagePath) {
                            // Same as onShareWeixin except that the target platform is
                            // WEIXIN_CIRCLE.
                            UMImage image = new UMImage(context, BitmapFactory.decodeFile(imagePath));
                            image.compressStyle = UMImage.CompressStyle.QUALITY;
                            UMImage thumb = new UMImage(context, R.drawable.app_icon);
                            image.setThumb(thumb);
                            new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                                    .withMedia(image).setCallback(shareListener)
                                    .share();//执行分享
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures while saving the file, launching the preview or registering the
                    // listener all land here and show the save-failed toast.
                    showToastMsg("截图保存失败");
                }
            }
        });
    }

    /**
     * 保存分享链接到网络
     */
    public void saveToShare(String shareUrl) {
        // Sends the server a record of the share. It encrypts "url||epoch-millis" with
        // AESOperator, using CUrl.AESKEY for both key arguments, and posts the result as the
        // "from" field. If encryption throws, "from" stays empty and the post is still sent. Only
        // pareserAll acts on the reply, by toasting the server's message.
        String url = CUrl.share_app_end;
        String from = "";
        try {
            from = AESOperator.getInstance().encrypt(shareUrl + "||" + new Date().getTime(), CUrl.AESKEY, CUrl.AESKEY);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Map<String, String> post = new HashMap<>();
        post.put("from", from + "");
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String errMessage) {
            }

            @Override
            public void pareserSystemError(String exceptionMessage) {
            }

            @Override
            public void pareserError(CoreDomain obj, String errMessage) {
            }

            @Override
            public void pareserAll(CoreDomain json, String result) {
                showToastMsg("" + json.getMessage());
            }
        });
    }

    /**
     * Used by both the header share and the screenshot shares. On success it closes any
     * ScreenShotActivity and reports the URL currently on top of urlStack. Start, error and cancel
     * events are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            appContext.finishActivity(ScreenShotActivity.class);
            if (urlStack != null && urlStack.size() > 0) {
                saveToShare(urlStack.peek());
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };


    @Override
    protected void onNoLoginInEvent() {
        // A logged-out event closes the page, while a login event reloads the first URL in the
        // stack and leaves the stack unchanged.
        finish();
    }

    @Override
    protected void onLoginInEvent() {
        webView.loadUrlNew(urlStack.get(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the header back button while more than one page is
        // stacked. At one page it falls through to super, which ends in onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig); // 旋转的时候
        // Orientations other than portrait and landscape leave screenModel unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenModel = 0;
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenModel = 1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back clears fullscreen and forces portrait instead of closing. The
        // rotation then sets screenModel to 0, so the next back closes the activity.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screenShotListenManager != null) {
            // Listening resumes each time the activity becomes visible, but only after permission
            // has created the manager.
            screenShotListenManager.startListen();
        }
        backgroundApha(1.0f);
    }

    @Override
    public void onStop() {
        if (screenShotListenManager != null) {
            // Stopping here means screenshots taken while another screen covers this one are not
            // handled by this activity.
            screenShotListenManager.stopListen();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the web view, stops the listener and drops it.
        webView.onDestroy();
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListen();
        }
        screenShotListenManager = null;
        super.onDestroy();
    }
}
