// Stand-in for BGABadgeView's BGABadgeFrameLayout (cn.bingoogolapple.badgeview): a FrameLayout that
// draws a badge (a dot or a text label) over its right edge, at the top unless told otherwise.
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BGABadgeFrameLayout extends FrameLayout {

    protected BGABadgeViewHelper mBadgeViewHeler = new BGABadgeViewHelper(this);

    public BGABadgeFrameLayout(Context context) {
        this(context, null);
    }

    public BGABadgeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showCirclePointBadge() {
        mBadgeViewHeler.showCirclePointBadge();
    }

    public void showTextBadge(String badgeText) {
        mBadgeViewHeler.showTextBadge(badgeText);
    }

    public void hiddenBadge() {
        mBadgeViewHeler.hiddenBadge();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mBadgeViewHeler.drawBadge(canvas);
    }
}
