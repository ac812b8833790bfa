/*
 * A row that holds its content in a full-width frame and a fixed 72dp delete button laid out just
 * past the right edge, and reveals the button by scrolling the whole view horizontally. The
 * horizontal scroll is the only state that moves anything, and it stays between 0 (closed) and the
 * button width (open). onInterceptTouchEvent takes over a clearly horizontal drag from the
 * children; onTouchEvent then follows the finger and, on release, animates to open or closed.
 * open() and close() also set the opened flag and notify the callback.
 */
package core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zxg.common.R;

import core.util.CommonUtil;

/**
 * 左滑删除的行
 * 内容放在 id 为 sliding_content 的容器里, 右边藏着 id 为 sliding_del_Btn 的"删除"按钮,
 * 向左滑开, 向右滑(或点内容)收回
 */
public class SlidingDeleteMenu extends ViewGroup {
    /** 动画时长 */
    private static final int DURATION = 200;

    /**
     * Full-width holder for the supplied content.
     */
    private FrameLayout contentLayout;
    private TextView delBtn;
    /**
     * Delete button width in pixels, which is also the largest allowed horizontal scroll.
     */
    private int delWidth;
    /**
     * Minimum move in pixels before a gesture counts as a drag.
     */
    private int touchSlop;

    /**
     * Where the gesture began, for slop and direction checks; lastX is the x of the previous
     * event, used for the per-event scroll delta.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * True from the moment a horizontal drag is recognised until the finger lifts or the gesture
     * is cancelled.
     */
    private boolean dragging = false;
    /** 是否处于展开状态 */
    private boolean opened = false;
    /**
     * Running animation, kept so a new animation or a new touch can cancel it.
     */
    private ValueAnimator animator;
    private OnslideCallBack callBack;

    public SlidingDeleteMenu(Context context) {
        this(context, null);
    }

    public SlidingDeleteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        delWidth = CommonUtil.dip2px(context, 72);

        contentLayout = new FrameLayout(context);
        contentLayout.setId(R.id.sliding_content);
        contentLayout.setClickable(true);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        delBtn = new TextView(context);
        delBtn.setId(R.id.sliding_del_Btn);
        delBtn.setText("删除");
        delBtn.setTextSize(16);
        delBtn.setTextColor(Color.WHITE);
        delBtn.setGravity(Gravity.CENTER);
        delBtn.setBackgroundColor(Color.parseColor("#E53935"));
        delBtn.setClickable(true);
        // Width is fixed here; onMeasure makes its height match the content.
        addView(delBtn, new LayoutParams(delWidth, LayoutParams.MATCH_PARENT));
    }

    /**
     * 把 content 包进一个滑动删除控件并返回它, 原来的 content 不能有父控件
     */
    public static SlidingDeleteMenu attatchView(Context context, View content, OnslideCallBack callBack) {
        SlidingDeleteMenu menu = new SlidingDeleteMenu(context);
        menu.setContentView(content);
        menu.setOnslideCallBack(callBack);
        // 占满一行的宽, 高度随内容
        int height = LayoutParams.WRAP_CONTENT;
        // A fixed pixel height on the content carries over to the row; MATCH_PARENT and
        // WRAP_CONTENT are negative values and fall back to WRAP_CONTENT.
        if (content.getLayoutParams() != null && content.getLayoutParams().height >= 0) {
            height = content.getLayoutParams().height;
        }
        menu.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return menu;
    }

    /**
     * 设置内容视图
     */
    private void setContentView(View content) {
        contentLayout.removeAllViews();
        // Detaches the content from any current parent, since a view can only have one parent.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        if (content.getLayoutParams() != null && content.getLayoutParams().height >= 0) {
            height = content.getLayoutParams().height;
        }
        // Content fills the frame's width and keeps its own fixed height if it had one.
        contentLayout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
    }

    private void setOnslideCallBack(OnslideCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 展开或收回
     */
    public void toggle() {
        if (opened) {
            close();
        } else {
            open();
        }
    }

    /**
     * 展开, 露出删除按钮
     */
    private void open() {
        // The flag and callback change at once; the scroll only reaches delWidth when the
        // animation ends.
        smoothScrollTo(delWidth);
        setOpened(true);
    }

    /**
     * 收回到原位
     */
    private void close() {
        smoothScrollTo(0);
        setOpened(false);
    }

    private void setOpened(boolean open) {
        opened = open;
        // res 为 true 表示恢复原位, false 表示展开
        if (callBack != null) {
            // Fires on every open() or close(), including a close while already closed, such as
            // releasing a short drag.
            callBack.CallBack(this, !open);
        }
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            // Stops a running animation so two animations never fight over the scroll position.
            animator.cancel();
        }
        final int target = x;
        // Starts from the current scroll, so an interrupted drag or animation continues from where
        // the row is.
        animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() also calls onAnimationEnd, so this flag keeps a cancelled animation from
            // snapping to its old target after a newer one has taken over.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    // Final snap to the exact target.
                    scrollTo(target, 0);
                }
            }
        });
        animator.start();
    }

    @Override
    public void scrollTo(int x, int y) {
        // 只在 [0, 删除按钮宽度] 之间横向滑动
        if (x < 0) x = 0;
        if (x > delWidth) x = delWidth;
        // Every scroll path, drag and animation alike, passes through here, so the range holds
        // whatever value is asked for; y is always 0.
        super.scrollTo(x, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running animation so the finger takes over from the
                // current position.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (animator != null) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A drag starts only once the horizontal move exceeds the slop and is larger than
                // the vertical one, which leaves vertical moves to the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag(ev);
                    // Returning true takes the rest of the gesture from the children: they receive
                    // ACTION_CANCEL and later events go to onTouchEvent.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 展开时点内容区: 收回, 不触发内容的点击
                if (opened && ev.getX() < getWidth() - delWidth && Math.abs(ev.getX() - downX) <= touchSlop) {
                    // Example: a 1080px row with a 216px button treats an up below x 864 that
                    // moved no more than the slop as a tap on the visible content; it only closes
                    // the row, and the child never sees the click.
                    close();
                    return true;
                }
                break;
        }
        // Stays false unless a drag has started, so ordinary taps reach the children.
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops the parent, such as a scrolling list, from intercepting while this row is
            // dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event; returning true keeps the rest of the
                // gesture here.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        startDrag(ev);
                    }
                }
                if (dragging) {
                    // A finger moving left makes lastX - x positive and opens further, e.g. lastX
                    // 300 and x 290 add 10px to the scroll, which scrollTo then clamps.
                    scrollTo(getScrollX() + (int) (lastX - ev.getX()), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles the same way as a lifted finger, so the row never
                // stays half open.
                if (dragging) {
                    dragging = false;
                    // 超过一半就展开, 否则收回
                    if (getScrollX() > delWidth / 2) {
                        // Example: with a 216px button, releasing at scroll 120 opens the row and
                        // releasing at 108 closes it.
                        open();
                    } else {
                        close();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit from the parent, the row takes the content's natural width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            width = contentLayout.getMeasuredWidth();
        }
        LayoutParams lp = contentLayout.getLayoutParams();
        int childHeightSpec;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            childHeightSpec = heightMeasureSpec;
        } else {
            // Otherwise the content's WRAP_CONTENT height is resolved against the parent's height
            // limit.
            childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
        }
        contentLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = contentLayout.getMeasuredHeight();
        // The button is exactly delWidth wide and as tall as the content.
        delBtn.measure(MeasureSpec.makeMeasureSpec(delWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The measured width leaves out the button, which lies outside the row's bounds until
        // scrolled in.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Children are placed in unscrolled coordinates; the horizontal scroll shifts both of them
        // together.
        contentLayout.layout(0, 0, width, height);
        // 删除按钮排在内容右边, 滑动时露出
        delBtn.layout(width, 0, width + delWidth, height);
    }

    /**
     * 滑动状态回调
     */
    public interface OnslideCallBack {
        /**
         * @param menu 当前行
         * @param res  true: 恢复原位; false: 展开
         */
        void CallBack(SlidingDeleteMenu menu, Boolean res);
    }
}
