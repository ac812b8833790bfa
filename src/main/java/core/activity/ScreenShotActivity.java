/*
 * Full-screen preview of an image file with two share buttons and a cancel button. toActivity
 * starts the activity with the image path and a transition flag. setView binds the views and, on
 * API 21 and later when the flag is set, names the image view for a shared-element enter
 * transition. initData loads the file into the image view and wires up the clicks. Clicks on the
 * two share buttons go, with the path, to a listener kept in a static field. That field is shared
 * by every instance and stays set until it is replaced.
 */
package core.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxg.common.R;

public class ScreenShotActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the boolean transition flag.
     */
    public static final String TRANSITION = "TRANSITION";
    /**
     * Transition name given to the preview image. The calling screen's matching view must use the
     * same name for the shared-element transition to pair them.
     */
    public static final String IMG_TRANSITION = "IMG_TRANSITION";

    private ImageView mIvScreenShot;
    private View mRbWechat_lay, mRbMoments_lay;
    private Button btn_cancle;
    private boolean isTransition;
    private String imagePath;


    public static void toActivity(Context context, String imgPath, boolean onAnim) {
        Intent intent = new Intent(context, ScreenShotActivity.class);
        // This always puts true, so a start through this method always tries the shared transition
        // on API 21 and later.
        intent.putExtra(TRANSITION, true);
        // This key must match the one initData reads.
        intent.putExtra("imagePath", imgPath);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the fade is applied only when the
        // caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.abc_fade_in,
                    R.anim.abc_fade_out);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_screen_shot;
    }

    @Override
    protected void setView() {
        mIvScreenShot = (ImageView) findViewById(R.id.iv_screen_shot);
        mRbWechat_lay = findViewById(R.id.wechat_lay);
        mRbMoments_lay = findViewById(R.id.moments_lay);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        // The flag is read here because setView runs before initData and initTransition needs it.
        // initData reads it again.
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);

        initTransition();
    }


    @Override
    protected void initData() {

        isTransition = getIntent().getBooleanExtra(TRANSITION, false);
        imagePath = getIntent().getStringExtra("imagePath");
        if (!TextUtils.isEmpty(imagePath)){
            ImageLoader.getInstance().displayImage("file://"+imagePath,mIvScreenShot);
        }

        mRbWechat_lay.setOnClickListener(this);
        mRbMoments_lay.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    //此处进行切换动画的处理
    private void initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            // The enter transition is postponed, the image view is named, and only then is the
            // postponed transition started, so the name is set before views are matched.
            postponeEnterTransition();
            ViewCompat.setTransitionName(mIvScreenShot, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        }

    }

    private Transition transition;

    //获取动画的对象，实现其结束的monitor
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        // This is null when the window has no shared-element enter transition. In that case no
        // listener is added and the method returns false.
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            // There is an entering shared element transition so add a
            // listener to it
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // The listener removes itself when the transition ends. None of the other
                    // callbacks do anything.
                    transition.removeListener(this);

                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }
            });

            return true;
        }
        return false;
    }


    //此方法一般会在OnResume()后调用，4.4及以上进入沉浸式全屏
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied again each time the window gains focus, so the bars are hidden again whenever
        // focus returns.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 19) {
                // The LAYOUT_ flags lay the content out as if the bars were already hidden, so it
                // does not shift. IMMERSIVE_STICKY lets a swipe show the bars for a moment.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        //下面两项为隐藏状态栏和NavigationBar的接口
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }


    /**
     * This field is static, so one listener serves every instance of this activity.
     */
    static OnShareResultLinstener onShareResultLinstener;

    public static void setOnShareResultLinstener(OnShareResultLinstener onShareResultLinstener) {
        ScreenShotActivity.onShareResultLinstener = onShareResultLinstener;
    }

    public interface OnShareResultLinstener {
        void onShareWeixin(String path);

        void onShareWeixinCircle(String path);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, the share clicks do nothing. imagePath is null if the activity was
        // started without that extra.
        if (id == R.id.wechat_lay) {
            if (onShareResultLinstener != null) {
                onShareResultLinstener.onShareWeixin(imagePath);
            }
        } else if (id == R.id.moments_lay) {
            if (onShareResultLinstener != null) {
                onShareResultLinstener.onShareWeixinCircle(imagePath);
            }
        } else if (id == R.id.btn_cancle) {
            // Cancel only closes the screen and does not call the listener.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
