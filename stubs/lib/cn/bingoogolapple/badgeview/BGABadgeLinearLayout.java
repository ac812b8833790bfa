// Stand-in for BGABadgeView's BGABadgeLinearLayout (cn.bingoogolapple.badgeview): a LinearLayout that
// draws a badge (a dot or a text label) over its right edge, at the top unless told otherwise.
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BGABadgeLinearLayout extends LinearLayout {

    protected BGABadgeViewHelper mBadgeViewHeler = new BGABadgeViewHelper(this);

    public BGABadgeLinearLayout(Context context) {
        this(context, null);
    }

    public BGABadgeLinearLayout(Context context, AttributeSet attrs) {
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
