/*
 * Full-screen splash that shows a welcome image while it starts the login check and location
 * updates. After the delay set in onResume, run decides the next screen. It opens FlashActivity
 * when the stored VERSION differs from the constant and flash images exist, and otherwise calls
 * gotoHome. Every path finishes the splash, so it does not stay in the back stack.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ys.base.CAppContext;
import com.ys.util.LocationUtil;

import core.AppContext;
import core.windget.AutoLoadImageView;

public class WelcomeActivity extends Activity implements Runnable {
    private AutoLoadImageView logo;
    private boolean flag = true;
    /**
     * Compared with the "VERSION" entry in the "setting" preferences. A stored value that differs
     * from this one sends the user to the flash screen when images exist.
     */
    public static final int VERSION = 1;
    private String clientVersion;
    private Handler handler = new Handler();
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent only brings an existing task forward, the splash closes at once, before
        // any layout or delayed run is set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题啦
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_activity);
        try {
            clientVersion = getClientVersion();
        } catch (NameNotFoundException e) {
        }
        CAppContext.getInstance().checkLogin1();
        logo = (AutoLoadImageView) findViewById(R.id.logo);
        logo.load(R.drawable.welcome_bg);
        LocationUtil.INSTANCE.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // run() decides where to go after 500 ms; a pause cancels it and a resume starts it again.
        handler.postDelayed(this, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(this);
    }
    Runnable run = new Runnable() {
        public void run() {
            gotoHome();
        }
    };

    /**
     * Opens MyMessageListActivity when IndexMainActivity is still running, and IndexMainActivity
     * otherwise, then closes the splash.
     */
    private void gotoHome() {
        if (AppContext.getInstance()!=null&& AppContext.getInstance().isActivityRuning(
                IndexMainActivity.class)) {
            //activity不没有被干掉
            Intent intent = new Intent(WelcomeActivity.this,
                    MyMessageListActivity.class);
            startActivity(intent);
        }else {
            Intent intent=new Intent(WelcomeActivity.this, IndexMainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void run() {
        try {
            // A missing key reads as 0, so on a device with no stored value 0 differs from VERSION
            // 1 and the flash screen opens if there are flash images.
            SharedPreferences preferences = this.getSharedPreferences("setting", MODE_PRIVATE);
            final int version = preferences.getInt("VERSION", 0);
            if ((version != VERSION) && (CAppContext.getInstance().getFlashImages().size() > 0)) {
                startActivity(new Intent(WelcomeActivity.this, FlashActivity.class));
                finish();
            } else {
                gotoHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
            gotoHome();
        }
    }

    // 获取客户端版本号
    private String getClientVersion() throws NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // Returns the manifest versionName of this package.
        return packInfo.versionName;
    }

}
