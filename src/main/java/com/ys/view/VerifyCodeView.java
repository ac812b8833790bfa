/*
 * Draws a captcha. refresh(code) generates random styling once: colour, skew and vertical offset
 * for each character, plus six coloured lines and eighty dots. onDraw only reads these stored
 * arrays, so redraws and resizes show the same picture until the next refresh. Line and dot
 * positions are kept as 0 to 1 fractions and scaled to the current size while drawing. Before the
 * first refresh the arrays are empty and only the background shows.
 */
package com.ys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import core.util.CommonUtil;

import java.util.Random;

/**
 * 图形验证码
 * refresh(code) 后把验证码字符画出来, 每个字符颜色、倾斜、高低随机, 再加干扰线和噪点
 */
public class VerifyCodeView extends View {
    /** 干扰线条数 */
    private static final int LINE_COUNT = 6;
    /** 噪点个数 */
    private static final int POINT_COUNT = 80;

    /**
     * Starts empty, so onDraw draws no text until refresh is called.
     */
    private String code = "";
    private Random random = new Random();
    private Paint textPaint;
    private Paint linePaint;
    private int defaultHeight;
    private int defaultWidth;

    // 每次 refresh 生成一次随机样式, 重绘时保持不变
    private int[] charColors = new int[0];
    private float[] charSkews = new float[0];
    private float[] charOffsets = new float[0];
    /**
     * Each entry is {x1, y1, x2, y2} as fractions of width and height.
     */
    private float[][] lines = new float[0][];
    private int[] lineColors = new int[0];
    /**
     * Each entry is {x, y} as fractions of width and height.
     */
    private float[][] points = new float[0][];

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultHeight = CommonUtil.dip2px(context, 44);
        defaultWidth = CommonUtil.dip2px(context, 120);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setFakeBoldText(true);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(CommonUtil.dip2px(context, 1));
        setBackgroundColor(Color.parseColor("#F2F2F2"));
    }

    /**
     * 显示新的验证码
     */
    public void refresh(String code) {
        // A null code shows no characters, but the lines and dots are still generated.
        this.code = code == null ? "" : code;
        int n = this.code.length();
        charColors = new int[n];
        charSkews = new float[n];
        charOffsets = new float[n];
        for (int i = 0; i < n; i++) {
            // Text channels come from 0 to 149 and line channels from 100 to 199, so characters
            // tend to be darker than the lines.
            charColors[i] = randomColor(0, 150);
            // Skew falls in [-0.3, 0.3) for setTextSkewX. The offset falls in [-0.15, 0.15) and is
            // multiplied by the height in onDraw.
            charSkews[i] = (random.nextFloat() - 0.5f) * 0.6f;
            charOffsets[i] = (random.nextFloat() - 0.5f) * 0.3f;
        }
        // 干扰线和噪点先按 0~1 的比例存, 画的时候按控件大小换算
        lines = new float[LINE_COUNT][];
        lineColors = new int[LINE_COUNT];
        for (int i = 0; i < LINE_COUNT; i++) {
            lines[i] = new float[]{random.nextFloat(), random.nextFloat(), random.nextFloat(), random.nextFloat()};
            lineColors[i] = randomColor(100, 200);
        }
        points = new float[POINT_COUNT][];
        for (int i = 0; i < POINT_COUNT; i++) {
            points[i] = new float[]{random.nextFloat(), random.nextFloat()};
        }
        invalidate();
    }

    private int randomColor(int min, int max) {
        // nextInt(max - min) yields min to max - 1, and it needs max greater than min. Example:
        // (0, 150) gives 0 to 149.
        int r = min + random.nextInt(max - min);
        int g = min + random.nextInt(max - min);
        int b = min + random.nextInt(max - min);
        return Color.rgb(r, g, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;

        int n = code.length();
        if (n > 0) {
            // The text size is bounded by 70% of the height and by 80% of the width shared among n
            // characters. Example: width 240, height 88 and n 4 give min(61.6, 48) = 48.
            float textSize = Math.min(height * 0.7f, width * 0.8f / n);
            textPaint.setTextSize(textSize);
            // The width is split into n + 1 equal slots, and character i is centred on boundary i
            // + 1. Example: width 240 and n 4 give centres at 48, 96, 144 and 192.
            float charWidth = width / (float) (n + 1);
            for (int i = 0; i < n; i++) {
                textPaint.setColor(charColors[i]);
                textPaint.setTextSkewX(charSkews[i]);
                String c = String.valueOf(code.charAt(i));
                float x = charWidth * (i + 1) - textPaint.measureText(c) / 2f;
                // Adding a third of the text size to the middle places the baseline so glyphs look
                // roughly centred. The random offset then moves each character by up to 15% of the
                // height.
                float y = height / 2f + textSize / 3f + charOffsets[i] * height;
                canvas.drawText(c, x, y, textPaint);
            }
        }

        // Lines are drawn after the text, so they cross over the characters.
        for (int i = 0; i < lines.length; i++) {
            linePaint.setColor(lineColors[i]);
            canvas.drawLine(lines[i][0] * width, lines[i][1] * height,
                    lines[i][2] * width, lines[i][3] * height, linePaint);
        }
        // Dots share linePaint, so they take its 1dp stroke width, but all of them are gray.
        linePaint.setColor(Color.GRAY);
        for (float[] p : points) {
            canvas.drawPoint(p[0] * width, p[1] * height, linePaint);
        }
    }
}
