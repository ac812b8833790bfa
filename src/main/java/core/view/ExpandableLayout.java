/*
 * A vertical LinearLayout with a header group and a content group. Clicking either one animates
 * the content height between 0 and its measured height over 200 ms. When inflated from XML it
 * needs exactly two ViewGroup children; onFinishInflate assigns them and hides the content. In
 * code, attatchView builds the same structure on one static instance from getInstance and adds the
 * given views into the two groups. Heights are measured once in onMeasure and cached, and an
 * optional arrow image switches between two drawables.
 */
package core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zxg.common.R;

/**
 * 可展开或闭合的View<br>
 */
public class ExpandableLayout extends LinearLayout {

    /**
     * Created on the first getInstance call with the context passed then, and returned by every
     * later call and attatchView.
     */
    private static ExpandableLayout expandableLayout = null;

    /**
     * Static; it holds the application context of the most recently passed context.
     */
    public static Context mContext = null;
    /**
     * Created on the first expand or collapse and then reused, so they keep the content height
     * cached at that moment.
     */
    private Animation animationDown, animationUp;
    /**
     * Starts false, matching the content that onFinishInflate hides.
     */
    private boolean isExpand;
    // 头
    private ViewGroup mHandleView;
    // 放置内容的地方
    private ViewGroup mContentView;
    // 内容高度
    int mContentHeight = 0;
    // 标题高度
    int mTitleHeight = 0;

    public ExpandableLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Overwrites the static mContext with the application context of whichever instance was
        // constructed last.
        mContext = context.getApplicationContext();
    }

    public static ExpandableLayout getInstance(Context context) {
        if (expandableLayout == null) {
            expandableLayout = new ExpandableLayout(context);
        }
        return expandableLayout;

    }

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A measure spec of 0 is UNSPECIFIED mode, so each group reports its natural height. A
        // group measuring 0 is measured again on the next pass.
        if (mContentHeight == 0) {
            //如果内容高度为0,则测量内容
            mContentView.measure(widthMeasureSpec, 0);
            mContentHeight = mContentView.getMeasuredHeight();
        }

        if (mTitleHeight == 0) {
            //如果标题高度为0,则测量标题
            mHandleView.measure(widthMeasureSpec, 0);
            mTitleHeight = mHandleView.getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // With any other child count the fields stay null, and the next lines throw
        // NullPointerException. Children that are not ViewGroups throw ClassCastException.
        if (getChildCount() == 2) {
            mHandleView = (ViewGroup) getChildAt(0);

            mContentView = (ViewGroup) getChildAt(1);
        }

        // Header and content share the toggle, so tapping the expanded content collapses it.
        mHandleView.setOnClickListener(new ExpandListener());

        mContentView.setOnClickListener(new ExpandListener());

        // Hidden at start; DropDownAnim makes it visible again on the first frame of expanding.
        mContentView.setVisibility(GONE);
    }

    /**
     * 添加两个view到当前View<br>
     *
     * @param context     上下文
     * @param handleview  头view
     * @param contentview 内容view
     */
    public static ExpandableLayout attatchView(Context context, View handleview,
                                               View contentview) {
        ExpandableLayout expandableLayout = getInstance(context);
        mContext = context.getApplicationContext();
        // Only the first call builds the two groups. Later calls append more views into the same
        // groups of the shared instance.
        if (expandableLayout.mHandleView == null) {
            // Built in code: create the header and content groups that inflation would supply.
            expandableLayout.setOrientation(VERTICAL);
            expandableLayout.addView(new LinearLayout(expandableLayout.getContext()));
            expandableLayout.addView(new LinearLayout(expandableLayout.getContext()));
            // Called by hand so the two new groups are picked up as header and content, just as
            // after inflation.
            expandableLayout.onFinishInflate();
        }
        expandableLayout.getmHandleView().addView(handleview,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        expandableLayout.getmContentView().addView(contentview,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        expandableLayout.requestLayout();
        return expandableLayout;
    }

    public ViewGroup getmHandleView() {
        return mHandleView;
    }

    public ViewGroup getmContentView() {
        return mContentView;
    }

    private class ExpandListener implements OnClickListener {
        @Override
        public final void onClick(View paramView) {
            // Cancels any running animation on this layout before starting the other direction.
            clearAnimation();
            if (!isExpand) {
                if (animationDown == null) {
                    // The animation is started on the outer layout, but each frame writes the
                    // content view's height.
                    animationDown = new DropDownAnim(mContentView, mContentHeight, true);
                    animationDown.setDuration(200);
                }
                ExpandableLayout.this.startAnimation(animationDown);
                if (arrow != null) {
                    arrow.setImageResource(R.drawable.arrow_d);
                }
                isExpand = true;// 记录为展开
            } else {
                isExpand = false;// 记录为闭合
                if (arrow != null) {
                    arrow.setImageResource(R.drawable.arrow_r);
                }
                if (animationUp == null) {
                    animationUp = new DropDownAnim(mContentView, mContentHeight, false);
                    animationUp.setDuration(200);
                }
                ExpandableLayout.this.startAnimation(animationUp);
            }
        }

    }


    class DropDownAnim extends Animation {
        private int targetHeight;
        private View view;
        private boolean down;

        public DropDownAnim(View targetview, int vieweight, boolean isdown) {
            this.view = targetview;
            this.targetHeight = vieweight;
            this.down = isdown;
        }

        /**
         * 正在改变时
         */
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            // With targetHeight 300 and interpolatedTime 0.5, both directions give 150. At the
            // end, expanding reaches 300 and collapsing reaches 0.
            int newHeight;
            if (down) {
                newHeight = (int) (targetHeight * interpolatedTime);
            } else {
                newHeight = (int) (targetHeight * (1 - interpolatedTime));
            }
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
            // Collapsing leaves the view VISIBLE with height 0; it is not set back to GONE.
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 初始化变化
         */
        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * 界面是否需要刷新
         */
        @Override
        public boolean willChangeBounds() {
            // Tells the framework the animation changes layout bounds, so the parent lays out
            // again on each frame.
            return true;
        }

    }

    /**
     * Optional; while null, toggling skips the image swap.
     */
    private ImageView arrow;

    public void setArrow(ImageView arrow) {
        this.arrow = arrow;
    }

}
