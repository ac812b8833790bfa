/*
 * A rating bar that draws starCount empty star drawables in a row and paints the filled star over
 * them with a bitmap shader. The fill covers starMark stars and draws a fractional last star.
 * Size, spacing, count, mark and both images come from StarBarVew attributes, and the filled
 * drawable is rasterized once at starSize. When selection is enabled, touches map the x position
 * to a mark through setStarMark, which rounds the mark, notifies the listener and redraws.
 */
package core.windget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zxg.common.R;

public class StarBar extends View {
    private int starDistance = 0;
    private int starSize;
    private int starCount = 5;
    private float starMark = 0.0f;
    private Drawable starEmptyDrawable;
    private Bitmap starFillBitmap;
    private Paint paint;
    private boolean integerMark = false;// 只能为整数
    private boolean canSelected = false;// 可以触摸选择

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 设置成可以点击的,否则不响应TouchEvent
        setClickable(true);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.StarBarVew);
        starDistance = (int) mTypedArray.getDimension(R.styleable.StarBarVew_starDistance, 0);
        // The default of 20 is raw pixels, not dp, because getDimension returns the default
        // unconverted.
        starSize = (int) mTypedArray.getDimension(R.styleable.StarBarVew_starSize, 20);
        starCount = mTypedArray.getInteger(R.styleable.StarBarVew_starCount, 5);
        starEmptyDrawable = mTypedArray.getDrawable(R.styleable.StarBarVew_starEmpty);
        starMark = mTypedArray.getFloat(R.styleable.StarBarVew_starMark, starMark);
        Drawable starFillDrawable = mTypedArray.getDrawable(R.styleable.StarBarVew_starFill);
        // This must run after starSize is read because the bitmap is starSize by starSize; with
        // the field's initial 0, createBitmap would reject the size.
        starFillBitmap = drawableToBitmap(starFillDrawable);
        mTypedArray.recycle();

        paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
        if (starFillBitmap != null) {
            // The CLAMP shader is anchored at the canvas origin, so each starSize square drawn at
            // a translated origin shows one copy of the filled star, and a narrower rect shows
            // part of it.
            paint.setShader(new BitmapShader(starFillBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }


    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }


    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }


    public void setStarMark(float starMark) {
        if (integerMark) {
            // Integer mode rounds up, so 2.1 becomes 3. Otherwise one decimal is kept: 2.46 gives
            // round(24.6) = 25, which becomes 2.5.
            this.starMark = (int) Math.ceil(starMark);
        } else {
            this.starMark = ((float) Math.round(starMark * 10)) / 10;// 保留一位小数
        }
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(this.starMark);
        }
        invalidate();
    }


    public float getStarMark() {
        return starMark;
    }


    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }


    private OnStarChangeListener onStarChangeListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the cells plus the gaps; for example, 5 stars of 40 px with 10 px spacing
        // give 5*40 + 4*10 = 240 px. The height is one star. Both replace whatever the parent
        // allowed, and padding is not added.
        setMeasuredDimension(starSize * starCount + starDistance * (starCount - 1), starSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == starFillBitmap || null == starEmptyDrawable) {
            return;
        }

        // Empty stars go first at x = i*(starDistance+starSize), so the fill drawn next covers
        // them from the left.
        for (int i = 0; i < starCount; i++) {
            starEmptyDrawable.setBounds(i * (starDistance + starSize), 0,
                    (i * (starDistance + starSize)) + starSize, starSize);
            starEmptyDrawable.draw(canvas);
        }

        // The canvas shifts one cell per further star. For 3.0 the loop fills cells 1 and 2 after
        // cell 0. For 3.4 it fills cells 1 and 2, then translates once more and fills 0.4 of cell
        // 3. For 1.5 the loop is skipped and half of cell 1 is drawn.
        if (starMark > 1) {
            // 绘制整星
            canvas.drawRect(0, 0, starSize, starSize, paint);
            // 绘制半星
            if (starMark - (int) starMark == 0) {
                for (int i = 1; i < starMark; i++) {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }
            } else {
                for (int i = 1; i < starMark - 1; i++) {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }

                canvas.translate(starDistance + starSize, 0);
                canvas
                        .drawRect(
                                0,
                                0,
                                starSize
                                        * ((float) Math
                                        .round((starMark - (int) starMark) * 10)) / 10, starSize,
                                paint);
            }

        } else {
            // A mark of 1 or less draws a single partial rect; for example, 0.5 with 40 px stars
            // fills 20 px, and 0 draws an empty rect.
            canvas.drawRect(0, 0, starSize * starMark, starSize, paint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (canSelected) {
            // The touch x is clamped into the measured width. The mark is x divided by one star's
            // share of the width, with spacing folded into each share. For example, x = 130 in a
            // 240 px bar of 5 stars gives 130 / 48 ≈ 2.71, which setStarMark turns into 2.7, or 3
            // in integer mode.
            int touchX = (int) event.getX();
            if (touchX < 0) {
                touchX = 0;
            }
            if (touchX > this.getMeasuredWidth()) {
                touchX = this.getMeasuredWidth();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setStarMark(touchX * 1.0f / ((this.getMeasuredWidth() * 1.0f) / starCount));
                    break;
                case MotionEvent.ACTION_MOVE: // 滑动设置star分数
                    setStarMark(touchX * 1.0f / ((this.getMeasuredWidth() * 1.0f) / starCount));
                    break;
            }
            invalidate();
        }

        return super.onTouchEvent(event);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // ARGB_8888 keeps the drawable's transparent areas, so the shader paints only the star's
        // opaque pixels rather than a solid square.
        Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starSize, starSize);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Called from setStarMark with the already rounded mark, for both programmatic and touch
     * changes.
     */
    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}
