/*
 * A download button that draws a full track ring, a progress arc starting at the top, and a
 * centred label chosen by the state. setProgress clamps the value and setStatue stores the state;
 * both call postInvalidate, so download callbacks can use them off the UI thread. onMeasure asks
 * for a 48dp square plus padding, and onDraw fits the ring into the smaller side of the content
 * area, centred in it.
 */
package com.ys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import core.util.CommonUtil;

/**
 * 下载用的圆形进度条
 * 外圈是进度, 中间的文字随状态变化:
 * 0 未下载(下载), 1 已暂停(继续), 2 下载中(百分比), 3 已完成(完成)
 */
public class CircleProgressBar extends View {
    /**
     * Progress scale: the arc sweeps progress * 360 / MAX degrees.
     */
    private static final int MAX = 100;
    private int progress = 0;
    /**
     * Only 1, 2 and 3 get their own label. Any other value shows the same label as 0, and only 3
     * changes the arc.
     */
    private int statue = 0;

    private Paint ringPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF oval = new RectF();
    private int defaultSize;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultSize = CommonUtil.dip2px(context, 48);
        // The ring and the arc use the same stroke width, so the arc lies exactly over the ring.
        float stroke = CommonUtil.dip2px(context, 3);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#D32F2F"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(CommonUtil.dip2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置进度 0~100
     */
    public void setProgress(int progress) {
        // Example: setProgress(130) stores 100, and setProgress(-5) stores 0.
        if (progress < 0) progress = 0;
        if (progress > MAX) progress = MAX;
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 设置状态: 0 未下载, 1 已暂停, 2 下载中, 3 已完成
     */
    public void setStatue(int statue) {
        // No range check is done here; unknown values fall to the default label in getStatueText.
        this.statue = statue;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the desired size for wrap_content when it fits, otherwise the spec's
        // size. Example: 48dp at density 2 is 96px, and with 8px padding on each side the desired
        // width is 112px.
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
        // Padding can use up the whole view; in that case nothing is drawn.
        if (size <= 0) return;
        float half = ringPaint.getStrokeWidth() / 2f;
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        // Subtracting half the stroke keeps the stroke's outer edge inside the content. Example:
        // size 96 and stroke 6 give radius 45, so the outer edge lands at 48.
        float radius = size / 2f - half;
        // The RectF field is reused on each draw, so onDraw allocates no new one.
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawCircle(cx, cy, radius, ringPaint);
        // A finished download shows a full ring, whatever progress holds.
        int shown = statue == 3 ? MAX : progress;
        // -90 degrees is twelve o'clock. Example: progress 25 sweeps 90 degrees clockwise to three
        // o'clock.
        canvas.drawArc(oval, -90, shown * 360f / MAX, false, progressPaint);

        String text = getStatueText();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their average centres the glyph
        // box on cy. Example: ascent -28 and descent 8 put the baseline at cy + 10.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }

    private String getStatueText() {
        switch (statue) {
            case 1:
                return "继续";
            case 2:
                // This label uses the already clamped progress, so it reads 0% to 100%.
                return progress + "%";
            case 3:
                return "完成";
            default:
                return "下载";
        }
    }
}
