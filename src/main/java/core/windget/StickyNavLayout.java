/*
 * A vertical layout that scrolls itself by up to the top view's height and shares one drag between
 * that scroll and the list in the current ViewPager page. onMeasure sizes the pager to fill the
 * space below the nav bar. onInterceptTouchEvent claims drags while the top shows, and
 * onTouchEvent scrolls by the finger delta and flings with OverScroller. Synthetic CANCEL and DOWN
 * events restart the gesture whenever control passes between this layout and the list. scrollTo
 * clamps every scroll and keeps isTopHidden in step.
 */
package core.windget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.zxg.common.R;

/**
 * 顶部视图 + 指示器 + ViewPager 的吸顶布局
 * 上滑先把顶部视图滚出去, 指示器吸在顶上, 再交给当前页里的列表(id: stickyNavLayout_scorllView)滚动;
 * 列表回到顶部后继续下拉, 顶部视图再滚回来
 * 子视图: 第一个是顶部视图, 第二个是指示器, ViewPager 的 id 为 stickyNavLayout_ViewPage(没有就用第三个子视图)
 */
public class StickyNavLayout extends LinearLayout {
    private View mTop;
    private View mNav;
    private ViewPager mViewPager;

    /** 顶部视图高度, 也是最大滚动距离 */
    private int mTopViewHeight;
    /** 当前页里的滚动列表, 由 getCurrentScrollView 找出 */
    protected ViewGroup mInnerScrollView;
    /**
     * True exactly when the scroll sits at the top view height; only scrollTo updates it.
     */
    private boolean isTopHidden = false;

    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMaximumVelocity, mMinimumVelocity;

    /**
     * Y of the last handled event, shared by dispatch, intercept and touch handling to compute
     * each move delta.
     */
    private float mLastY;
    private boolean mDragging;
    /** 事件正从内部列表转交给本布局 */
    private boolean isInControl = false;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = getChildAt(0);
        mNav = getChildAt(1);
        View view = findViewById(R.id.stickyNavLayout_ViewPage);
        if (view == null) {
            view = getChildAt(2);
        }
        if (!(view instanceof ViewPager)) {
            // Fails at inflation when neither the id lookup nor the third child yields a
            // ViewPager.
            throw new RuntimeException("StickyNavLayout needs a ViewPager (id stickyNavLayout_ViewPage) as its third child");
        }
        mViewPager = (ViewPager) view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTop == null || mNav == null || mViewPager == null) {
            return;
        }
        // 顶部视图按内容高度, ViewPager 占满去掉指示器后的高度
        mTop.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Example: a 1920 px layout with a 120 px nav gives an 1800 px pager, so at full scroll
        // the nav and pager fill the layout exactly. The height is also written into the pager's
        // params for later passes.
        int pagerHeight = Math.max(0, getMeasuredHeight() - mNav.getMeasuredHeight());
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = pagerHeight;
        mViewPager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY));
        mTopViewHeight = mTop.getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mTop != null) {
            // Re-reads the top height after a size change, since it caps scrollTo and fling.
            mTopViewHeight = mTop.getMeasuredHeight();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                getCurrentScrollView();
                // 顶部已隐藏, 列表到顶后继续下拉: 把事件从列表转给本布局
                if (isTopHidden && dy > 0 && !isInControl && innerAtTop()) {
                    isInControl = true;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    MotionEvent ev2 = MotionEvent.obtain(ev);
                    dispatchTouchEvent(ev);
                    ev2.setAction(MotionEvent.ACTION_DOWN);
                    boolean handled = dispatchTouchEvent(ev2);
                    ev2.recycle();
                    return handled;
                }
                break;
            case MotionEvent.ACTION_UP:
                isInControl = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                getCurrentScrollView();
                // Below the touch slop nothing is intercepted, so taps and small moves reach the
                // children.
                if (Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                    // 顶部没隐藏, 或者顶部隐藏了但列表在顶部且在下拉: 由本布局处理
                    if (!isTopHidden || (innerAtTop() && isTopHidden && dy > 0)) {
                        initVelocityTrackerIfNotExists();
                        mVelocityTracker.addMovement(ev);
                        mLastY = y;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mDragging = false;
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 找出当前页里的滚动列表, 存到 mInnerScrollView
     * 子类可以改写(例如自己指定列表)
     */
    protected void getCurrentScrollView() {
        mInnerScrollView = null;
        if (mViewPager == null) {
            return;
        }
        // 当前显示的那一页: 左边正好在 ViewPager 的滚动位置上
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            // The page whose left edge equals the pager's scrollX is the one shown; with 1080 px
            // pages, page 2 sits at left 2160 once settled. Mid-swipe no page may match, which
            // leaves no inner list.
            if (page.getLeft() == mViewPager.getScrollX()) {
                View inner = page.findViewById(R.id.stickyNavLayout_scorllView);
                if (inner instanceof ViewGroup) {
                    mInnerScrollView = (ViewGroup) inner;
                }
                return;
            }
        }
    }

    //内部列表是否在顶部, 没有列表时按在顶部处理
    private boolean innerAtTop() {
        // canScrollVertically(-1) is false when the list cannot scroll further up, meaning its top
        // is showing.
        return mInnerScrollView == null || !mInnerScrollView.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(event);
        int action = event.getAction();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastY = y;
                // Returning true on DOWN keeps the rest of the gesture coming here. A running
                // fling stops under the finger.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving up gives a negative dy and so a positive scroll. scrollTo
                    // clamps the result to 0 through the top height.
                    scrollBy(0, (int) -dy);
                    // 顶部刚好隐藏且继续上滑: 把事件交还给列表
                    if (getScrollY() == mTopViewHeight && dy < 0) {
                        // Once the top is fully hidden and the finger still moves up, the event is
                        // replayed as DOWN through dispatchTouchEvent. A new gesture starts and
                        // the inner list can take over scrolling.
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                        isInControl = false;
                    }
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocityTracker();
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinimumVelocity) {
                    // Velocity is in px per second, capped at the system maximum. Its sign is
                    // flipped because an upward fling has negative velocity but must increase the
                    // scroll.
                    fling(-velocityY);
                }
                recycleVelocityTracker();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void fling(int velocityY) {
        // The fling range is 0 to the top height, so it never scrolls past the hidden-top
        // position.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeight);
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > mTopViewHeight) {
            y = mTopViewHeight;
        }
        // Skips the scroll when the clamped y is unchanged, but still refreshes isTopHidden.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        isTopHidden = getScrollY() == mTopViewHeight;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
