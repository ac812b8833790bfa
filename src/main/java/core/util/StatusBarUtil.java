/*
 * Colors or clears the status bar of an Activity, branching on API level: from API 21 the window
 * paints the bar itself, while on API 19 and 20 the bar is made translucent and views the height
 * of the bar are laid over it in the DecorView. Two tagged views are shared across calls: a
 * colored fake bar and a black translucent overlay. Each styling call reuses a tagged view if it
 * exists, creates it only when missing, and hides the one its mode does not use, so switching
 * modes on one Activity leaves one of them visible. setColor keeps content below the bar, while
 * both translucent modes let content draw under it. setTranslucent then pushes the content root
 * back down, and setTranslucentForImageView only shifts the one view it is given.
 */
package core.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 沉浸式状态栏工具
 * <br>
 * 5.0(API 21) 及以上直接设置状态栏颜色；4.4 用半透明状态栏加一个假的状态栏 View
 */
public class StatusBarUtil {

    /**
     * 默认的状态栏透明度
     */
    private static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    /**
     * Tags that findViewWithTag uses to find the views added by earlier calls, so repeated calls
     * reuse one view instead of stacking new ones.
     */
    private static final String TAG_FAKE_STATUS_BAR = "StatusBarUtil_fake_status_bar";
    private static final String TAG_TRANSLUCENT_VIEW = "StatusBarUtil_translucent_view";
    /**
     * setTag(key, value) 的 key，需是资源 id 形式
     */
    private static final int TAG_KEY_OFFSET = 0x7f0b5a5a;

    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param color          状态栏颜色
     * @param statusBarAlpha 状态栏透明度 0~255，越大颜色越深
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // A null Activity is ignored; below API 19 neither branch matches and the call does
        // nothing.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Drawing system bar backgrounds and clearing the translucent flag are both needed for
            // setStatusBarColor to show; a translucent flag left by an earlier translucent call
            // would otherwise keep the bar see-through.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 内容不再画到状态栏下面
            View decorView = window.getDecorView();
            int ui = decorView.getSystemUiVisibility();
            // Removes the layout-fullscreen flag that setTransparentLollipop adds, undoing an
            // earlier translucent call on the same window.
            decorView.setSystemUiVisibility(ui & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The color is darkened by statusBarAlpha, not made transparent; see
            // calculateStatusColor.
            window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
            // Hides the black overlay a previous translucent call may have left, which would
            // otherwise darken the new color a second time.
            hideView(decorView, TAG_TRANSLUCENT_VIEW);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View fakeView = decorView.findViewWithTag(TAG_FAKE_STATUS_BAR);
            // The fake bar is created once per DecorView and only recolored on later calls.
            if (fakeView == null) {
                fakeView = createStatusBarView(activity, TAG_FAKE_STATUS_BAR);
                decorView.addView(fakeView);
            }
            fakeView.setVisibility(View.VISIBLE);
            fakeView.setBackgroundColor(calculateStatusColor(color, statusBarAlpha));
            hideView(decorView, TAG_TRANSLUCENT_VIEW);
            // With the translucent flag the layout starts at the top of the screen, so the root of
            // the content is made to fit system windows to keep it below the fake bar.
            setRootView(activity);
        }
    }

    /**
     * 半透明状态栏（默认透明度），布局内容仍在状态栏下方
     *
     * @param activity
     */
    public static void setTranslucent(Activity activity) {
        // Needs API 19, the first level with the translucent status flag.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Order matters: the window is made transparent (which also hides any fake bar) before the
        // black overlay is shown, and only then is the root pushed back down.
        setTransparentForWindow(activity);
        addTranslucentView(activity, DEFAULT_STATUS_BAR_ALPHA);
        setRootView(activity);
    }

    /**
     * 图片顶到状态栏下面的透明状态栏
     *
     * @param activity
     * @param statusBarAlpha  状态栏透明度 0~255
     * @param needOffsetView  需要向下偏移一个状态栏高度的 View（如标题栏），可为 null
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setTransparentForWindow(activity);
        addTranslucentView(activity, statusBarAlpha);
        if (needOffsetView != null) {
            // 只偏移一次
            Object offseted = needOffsetView.getTag(TAG_KEY_OFFSET);
            // Without this guard each repeated call would add another status bar height to the
            // same view.
            if (offseted != null && (Boolean) offseted) {
                return;
            }
            ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
            // Views whose layout params carry margins are moved by a larger top margin; other
            // views get extra top padding, which shifts their content instead of the view itself.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(mlp.leftMargin, mlp.topMargin + getStatusBarHeight(activity),
                        mlp.rightMargin, mlp.bottomMargin);
                needOffsetView.setLayoutParams(mlp);
            } else {
                needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
                        needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
                        needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
            }
            needOffsetView.setTag(TAG_KEY_OFFSET, true);
        }
    }

    /**
     * 状态栏高度(px)
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; getIdentifier returns 0 when it does not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        // 取不到时按 25dp 算
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 窗口状态栏全透明，内容画到状态栏下面
     */
    private static void setTransparentForWindow(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the bar can be fully transparent; on API 19 and 20 the translucent flag
            // is the only way to draw under it.
            setTransparentLollipop(window);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 4.4 上可能加过的假状态栏要隐藏
        hideView(window.getDecorView(), TAG_FAKE_STATUS_BAR);
    }

    /**
     * Only reached after the API 21 check in setTransparentForWindow, so these Lollipop-only
     * window calls never run on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setTransparentLollipop(Window window) {
        // Same flag pair as in setColor, but with a transparent color; layout-fullscreen lets
        // content extend under the bar, and layout-stable keeps the insets the same if the bar is
        // later hidden.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        int ui = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(ui | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 在 DecorView 上加一个黑色半透明的 View 盖住状态栏
     */
    private static void addTranslucentView(Activity activity, int statusBarAlpha) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View translucentView = decorView.findViewWithTag(TAG_TRANSLUCENT_VIEW);
        // Created once and reused; later calls only change its alpha and make it visible again.
        if (translucentView == null) {
            translucentView = createStatusBarView(activity, TAG_TRANSLUCENT_VIEW);
            decorView.addView(translucentView);
        }
        // Pure black with clamped alpha, e.g. the default 112 gives 0x70000000, about 44% black
        // over the content.
        translucentView.setBackgroundColor(Color.argb(clampAlpha(statusBarAlpha), 0, 0, 0));
        translucentView.setVisibility(View.VISIBLE);
    }

    /**
     * 状态栏大小的 View
     */
    private static View createStatusBarView(Activity activity, String tag) {
        View statusBarView = new View(activity);
        // Width fills the parent and height equals the status bar height, so the view covers
        // exactly the bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setTag(tag);
        return statusBarView;
    }

    private static void hideView(View decorView, String tag) {
        // findViewWithTag also searches descendants; when no view carries the tag, nothing
        // happens.
        View view = decorView.findViewWithTag(tag);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 布局根 View 留出状态栏的位置
     */
    private static void setRootView(Activity activity) {
        // android.R.id.content is the frame that holds the layout passed to setContentView; called
        // before setContentView, it has no children and nothing changes.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup) {
                // fitsSystemWindows makes the root pad itself by the status bar inset, and
                // clipToPadding keeps its children from drawing into that padding.
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }

    /**
     * 按透明度把颜色调暗
     */
    private static int calculateStatusColor(int color, int alpha) {
        // Darkens rather than tints: each channel is scaled by 1 - alpha/255 and the result is
        // opaque. For red 200 and alpha 112 the factor is about 0.561, giving (int)(112.2 + 0.5) =
        // 112. Alpha 0 returns the color unchanged, including its own alpha.
        alpha = clampAlpha(alpha);
        if (alpha == 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, red, green, blue);
    }

    /**
     * Limits alpha to 0..255, e.g. -5 becomes 0 and 300 becomes 255.
     */
    private static int clampAlpha(int alpha) {
        if (alpha < 0) {
            return 0;
        }
        return alpha > 255 ? 255 : alpha;
    }
}
