/*
 * Draws an indeterminate spinner: each onDraw works out an arc's start angle and sweep from the
 * time elapsed since startTime, draws it, and asks for another frame while the view is shown.
 * onVisibilityChanged resets startTime when the view becomes visible, so the animation restarts
 * from its first phase. onMeasure asks for a 32dp square plus padding unless the parent imposes a
 * size.
 */
package core.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import core.util.CommonUtil;

/**
 * 圆形加载动画(不确定进度)
 * 一段圆弧绕圈转动, 弧长随时间伸缩; 只在显示时才刷新
 */
public class CircularProgressBar extends View {
    /** 转一圈的时间(ms) */
    private static final int ROTATE_DURATION = 1200;
    /** 弧长伸缩一次的时间(ms) */
    private static final int SWEEP_DURATION = 900;
    /**
     * Arc lengths in degrees; the sweep moves linearly between them.
     */
    private static final float MIN_SWEEP = 30f;
    private static final float MAX_SWEEP = 270f;

    private Paint paint;
    private RectF bounds = new RectF();
    private int defaultSize;
    private long startTime;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultSize = CommonUtil.dip2px(context, 32);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(CommonUtil.dip2px(context, 3));
        paint.setColor(Color.parseColor("#D32F2F"));
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size under UNSPECIFIED, caps it at the limit under AT_MOST,
        // and takes the given size under EXACTLY.
        int w = resolveSize(defaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(contentW, contentH);
        if (size <= 0) return;
        // Insets the oval by half the stroke width so the stroke's outer edge stays inside the
        // content square.
        float half = paint.getStrokeWidth() / 2f;
        float left = getPaddingLeft() + (contentW - size) / 2f + half;
        float top = getPaddingTop() + (contentH - size) / 2f + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);

        long elapsed = SystemClock.uptimeMillis() - startTime;
        float rotate = (elapsed % ROTATE_DURATION) * 360f / ROTATE_DURATION;
        // 弧长在最小和最大之间来回变化
        float phase = (elapsed % (SWEEP_DURATION * 2)) / (float) SWEEP_DURATION;
        // At elapsed 1350 ms, phase is 1350 / 900 = 1.5, fraction is 2 - 1.5 = 0.5 and sweep is 30
        // + 240 × 0.5 = 150 degrees; over each 1800 ms the arc grows and then shrinks.
        float fraction = phase <= 1 ? phase : 2 - phase;
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * fraction;
        // Canvas angle 0 points right, so subtracting 90 makes a rotate of 0 start at the top.
        canvas.drawArc(bounds, rotate - 90, sweep, false, paint);

        // 可见时继续下一帧
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }
}
