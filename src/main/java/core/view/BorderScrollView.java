/*
 * A ScrollView that passes each scroll change to an optional raw listener, then sorts the position
 * as bottom, top or in between for a border listener. contentView is taken from the first child
 * when setOnBorderListener runs, so the border listener should be set after the child exists. If
 * it is set earlier, contentView stays null, and only onTop and onScroll are reported.
 */
package core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * <br>
 * 自定义ScrollView,增加触顶和触底监听 <br>
 */
public class BorderScrollView extends ScrollView {

    private OnBorderListener onBorderListener;
    private OnScrollChangedListener onScrollChangedListener;
    /**
     * First child, captured once and never refreshed; its measured height is compared against the
     * visible window.
     */
    private View contentView;

    public BorderScrollView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderScrollView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != onScrollChangedListener) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
        // Border classification runs on every scroll change, after the raw listener.
        doOnBorderListener();
    }

    /**
     * 设置滚动接口<br>
     *
     * @param onBorderListener
     */
    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
        if (onBorderListener != null) {
            // Captured only on the first non-null listener; later calls keep the same child.
            if (contentView == null) {
                contentView = getChildAt(0);
            }
        }
    }

    /**
     * Bottom is checked first. Content height 1500, view height 800 and scrollY 700 give 1500 <=
     * 1500, so onBottom fires. Content shorter than the view reports onBottom even at scrollY 0,
     * never onTop.
     */
    private void doOnBorderListener() {
        if (contentView != null
                && contentView.getMeasuredHeight() <= getScrollY()
                + getHeight()) {
            if (onBorderListener != null) {
                onBorderListener.onBottom();
            }
        } else if (getScrollY() == 0) {
            if (onBorderListener != null) {
                onBorderListener.onTop();
            }
        } else {
            if (onBorderListener != null) {
                onBorderListener.onScroll(getScrollY());
            }
        }

    }

    public interface OnScrollChangedListener {
        /**
         * 滚动中返回滚动量信息 <br>
         *
         * @param l
         * @param t
         * @param oldl
         * @param oldt
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * 垂直滚动监听
     *
     */
    public interface OnBorderListener {

        /**
         * 到达顶部<br>
         *
         */
        void onTop();

        /**
         * 滚动<br>
         *
         * @param scrollY
         */
        void onScroll(int scrollY);

        /**
         * 到达底部<br>
         *
         */
        void onBottom();
    }

}
