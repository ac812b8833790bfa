/*
 * A web view for use inside a scrolling container two levels up. On touch-down and touch-up it
 * claims the gesture from that ancestor, and it hands the gesture back when the finger pulls down
 * while the page is scrolled to the top. The top check uses the vertical offset recorded from each
 * scroll callback.
 */
package com.ys.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import core.util.MyLogger;
import core.webview.TencentWebView;

public class ItemWebView extends TencentWebView {
    public float oldY;
    private float oldX;

    public ItemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean super_onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getParent().getParent() is the ancestor whose interception is controlled, so the
                // view needs at least two ancestors.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                oldY = event.getY();
                oldX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();

                // A positive YS means the finger has moved down since ACTION_DOWN, e.g. from y=100
                // to y=140 gives 40.
                float YS = moveY - oldY;
                event.getX();

                MyLogger.d(ItemWebView.class.getSimpleName(), "YS-" + YS + ";t-" + t);

                // Pulling down while at the top lets the parent take over the gesture
                if (YS > 0 && t == 0) {

                    getParent().getParent().requestDisallowInterceptTouchEvent(false);

                }

                break;
        }
        return super.super_onTouchEvent(event);
    }

    /**
     * The last vertical scroll offset from super_onScrollChanged; 0 means the page is at its top.
     */
    private int t;

    @Override
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        this.t = t;
        MyLogger.d(ItemWebView.class.getSimpleName(), "onScrollChanged-l" + l + ";t-" + t + ";oldl-" + oldl + ";oldt-" + oldt);
        super.super_onScrollChanged(l, t, oldl, oldt);
    }
}
