/*
 * Full-screen splash screen showing the flash images from CAppContext in a BGABanner the user
 * cannot swipe. A 4-second countdown updates the skip button's label and then opens
 * IndexMainActivity. The skip button opens the same screen, and the click flag makes sure only the
 * first of the button or the timer starts it. Touching the lower half of an image moves to the
 * next page, or on the last image opens IndexMainActivity.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.base.CAppContext;

import core.AppContext;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class FlashActivity extends Activity {
    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;
    /**
     * Set by whichever of the skip button or the countdown fires first, so the other does nothing.
     */
    boolean click = false;
    /**
     * Created in onCreate, started by initData and cancelled in onDestroy.
     */
    private CountDownTimer mSendCaptchaCountDownTimer;
    private FlashActivity context;
    private List<String> bannerInfos;
    private TextView skipBtn;
    private List<View> views;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.flash_activity_main);
        context = this;
        // Registers this screen with the application's activity list. The cast requires the
        // application to be an AppContext.
        AppContext app = (AppContext) getApplication();
        app.addActivity(this);
        // Injection has to follow setContentView so that mBGABanner is bound before initData uses
        // it.
        x.view().inject(context);

        skipBtn = (TextView) findViewById(R.id.ad_skip_btn);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!click) {
                    click = true;
                    Intent intent = new Intent(FlashActivity.this, IndexMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // 初始化跳过倒数计时器
        mSendCaptchaCountDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction. For example, 2500 ms left shows "2s 跳过".
                skipBtn.setText((millisUntilFinished / 1000) + "s 跳过");
            }

            @Override
            public void onFinish() {
                if (!click) {
                    click = true;
                    Intent intent = new Intent(FlashActivity.this, IndexMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // Fills the banner and starts the countdown.
        initData();
        // With swiping off, pages change only through the image taps handled in getViews.
        mBGABanner.setAllowUserScrollable(false);
        mBGABanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                if (views != null && position > 0 && position < views.size()) {
                    AutoLoadImageView view = (AutoLoadImageView) views.get(position);
                    if (CommonUtil.isNullOrEmpty(bannerInfos.get(position))) {
                        if (position == 0) {
                            view.load(R.drawable.scrollview_1, R.drawable.scrollview_1);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initData() {
        List<String> imags = CAppContext.getInstance().getFlashImages();
        // With no images, one empty entry is added to the list returned by getFlashImages itself,
        // so there is always one page, showing the bundled drawable.
        if (imags.size() <= 0) {
            imags.add("");
        }
        setData(imags);
        // 开始倒数
        mSendCaptchaCountDownTimer.start();

    }

    /**
     * Builds one image view per entry. Non-empty entries load their URL with welcome_bg passed as
     * the second argument. The first empty entry loads the bundled scrollview_1 and stops the
     * loop, leaving later views unloaded. For example, with ["a","","b"], view 0 loads "a", view 1
     * shows scrollview_1 and view 2 gets nothing.
     */
    public void setData(List<String> bannerInfos) {
        this.bannerInfos = bannerInfos;
        views = getViews(bannerInfos);
        mBGABanner.setViews(views);
        int count = views.size();
        for (int i = 0; i < count; i++) {
            if (CommonUtil.isNullOrEmpty(bannerInfos.get(i))) {
                ((AutoLoadImageView) views.get(i)).load(R.drawable.scrollview_1, R.drawable.welcome_bg);
                break;
            }
            ((AutoLoadImageView) views.get(i)).load(bannerInfos.get(i), R.drawable.welcome_bg);
        }
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN.
     */
    public int lastX;
    private int lastY;

    /**
     * Set on ACTION_DOWN when the press lands in the image's lower half, then read and cleared on
     * ACTION_UP.
     */
    Boolean imageClick = false;

    private List<View> getViews(final List<String> bannerInfos) {
        List<View> views = new ArrayList<>();

        for (int i = 0; i < bannerInfos.size(); i++) {
            AutoLoadImageView image = new AutoLoadImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag holds the page index, which ACTION_UP uses to pick between advancing a page
            // and leaving.
            image.setTag(i);
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int tag = (int) v.getTag();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int left = location[0];
                            int top = location[1];
                            int right = v.getMeasuredWidth() + left;
                            // "bottom" is the vertical midpoint. For example, with top 0 and
                            // height 1920 it is 960, so only presses at y ≥ 960 count.
                            int bottom = v.getMeasuredHeight() / 2 + top;
                            // 只有按在图片下半部分才算点击
                            if (lastY >= bottom && lastX >= left && lastX <= right) {
                                imageClick = true;
                            } else {
                                imageClick = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // The release position is not checked, only the press. With one image,
                            // tag 0 is at or past last 0, so the main screen opens.
                            if (imageClick) {
                                int last = bannerInfos.size() - 1;
                                if (tag >= last) {
                                    Intent intent = new Intent(context, IndexMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (tag < bannerInfos.size() - 1) {
                                    mBGABanner.setCurrentItem(tag + 1, true);

                                }
                            }
                            imageClick = false;
                            break;
                    }
                    // Consuming every event makes sure ACTION_UP is delivered here after
                    // ACTION_DOWN.
                    return true;
                }
            });
            views.add(image);
        }
        return views;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁倒数计时器
        mSendCaptchaCountDownTimer.cancel();
    }

}
