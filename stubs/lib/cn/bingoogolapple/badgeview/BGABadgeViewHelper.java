// Stand-in for BGABadgeView's BGABadgeViewHelper (cn.bingoogolapple.badgeview): the look of a
// badge (a dot, or a rounded label with text) and its drawing on top of a host view.
package cn.bingoogolapple.badgeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a badge over its host using fixed defaults that only the setters change. The library's
 * helper is built from the host's layout attributes and can let the user drag the badge away. This
 * stub reads no attributes and handles no touch.
 */
public class BGABadgeViewHelper {

    public enum BadgeGravity {
        RightTop, RightCenter, RightBottom
    }

    private final View host;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();

    private int badgeBgColor = Color.RED;
    private int badgeTextColor = Color.WHITE;
    private int badgeTextSize;
    private int badgePadding;
    private int badgeHorizontalMargin;
    private int badgeVerticalMargin;
    private BadgeGravity badgeGravity = BadgeGravity.RightTop;

    private boolean showBadge;
    /** Null or empty: a dot. */
    private String badgeText;

    BGABadgeViewHelper(View host) {
        this.host = host;
        badgeTextSize = sp2px(10);
        badgePadding = dp2px(4);
        badgeHorizontalMargin = dp2px(4);
        badgeVerticalMargin = dp2px(4);
    }

    public void setBadgeBgColorInt(int color) {
        badgeBgColor = color;
        host.invalidate();
    }

    public void setBadgeTextColorInt(int color) {
        badgeTextColor = color;
        host.invalidate();
    }

    public void setBadgeTextSizeSp(int sp) {
        badgeTextSize = sp2px(sp);
        host.invalidate();
    }

    /** Room around the text; for a dot, its radius. */
    public void setBadgePaddingDp(int dp) {
        badgePadding = dp2px(dp);
        host.invalidate();
    }

    /** Gap between the badge and the host's right edge. */
    public void setBadgeHorizontalMarginDp(int dp) {
        badgeHorizontalMargin = dp2px(dp);
        host.invalidate();
    }

    /** Gap between the badge and the host's top or bottom edge. */
    public void setBadgeVerticalMarginDp(int dp) {
        badgeVerticalMargin = dp2px(dp);
        host.invalidate();
    }

    public void setBadgeGravity(BadgeGravity gravity) {
        badgeGravity = gravity;
        host.invalidate();
    }

    void showCirclePointBadge() {
        showTextBadge(null);
    }

    void showTextBadge(String text) {
        showBadge = true;
        badgeText = text;
        host.invalidate();
    }

    void hiddenBadge() {
        showBadge = false;
        host.invalidate();
    }

    void drawBadge(Canvas canvas) {
        if (!showBadge) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(badgeBgColor);
        if (badgeText == null || badgeText.isEmpty()) {
            float radius = badgePadding;
            float cx = host.getWidth() - badgeHorizontalMargin - radius;
            float cy = centerY(2 * radius);
            canvas.drawCircle(cx, cy, radius, paint);
            return;
        }
        paint.setTextSize(badgeTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = textHeight + 2 * badgePadding;
        float width = Math.max(paint.measureText(badgeText) + 2 * badgePadding, height);
        float right = host.getWidth() - badgeHorizontalMargin;
        float cy = centerY(height);
        badgeRect.set(right - width, cy - height / 2, right, cy + height / 2);
        canvas.drawRoundRect(badgeRect, height / 2, height / 2, paint);

        paint.setColor(badgeTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(badgeText, badgeRect.centerX(), badgeRect.centerY() - (fm.ascent + fm.descent) / 2, paint);
    }

    /** Vertical centre of a badge of this height, by the gravity. */
    private float centerY(float badgeHeight) {
        switch (badgeGravity) {
            case RightCenter:
                return host.getHeight() / 2f;
            case RightBottom:
                return host.getHeight() - badgeVerticalMargin - badgeHeight / 2;
            default:
                return badgeVerticalMargin + badgeHeight / 2;
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, host.getResources().getDisplayMetrics());
    }

    private int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, host.getResources().getDisplayMetrics());
    }
}
