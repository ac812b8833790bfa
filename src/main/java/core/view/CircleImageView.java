/*
 * Draws its image as the largest circle that fits inside the padding, scaled and centered like
 * centerCrop. The constructor and every setImage override go through initBitmap, which turns the
 * current drawable into a bitmap, puts it in a clamped BitmapShader on the shared paint and
 * computes the shader matrix; onSizeChanged recomputes only the matrix. onDraw then fills one
 * circle with that paint, so the matrix alone decides which part of the image shows.
 */
package core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 * 按 centerCrop 把图片裁成控件内最大的圆
 */
public class CircleImageView extends ImageView {
    private Paint mBitmapPaint;
    private Matrix mShaderMatrix;
    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;
    // 父类构造里会先设置图片, 那时字段还没初始化
    private boolean mReady = false;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filtering smooths the bitmap when the shader scales it.
        mBitmapPaint.setFilterBitmap(true);
        mShaderMatrix = new Matrix();
        mReady = true;
        initBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShaderMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing when no bitmap could be made or when the padding leaves no content area.
        if (mBitmap == null || mBitmapShader == null) {
            return;
        }
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentW <= 0 || contentH <= 0) {
            return;
        }
        // Example: a 100x80 content area gives radius 40, centered at (50, 40) plus the left and
        // top padding.
        float radius = Math.min(contentW, contentH) / 2f;
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);
    }

    //取出图片, 生成着色器
    private void initBitmap() {
        // mReady is false while ImageView's constructor runs, so any setter called from there
        // returns here; the constructor calls initBitmap again once the paint and matrix exist.
        if (!mReady) {
            return;
        }
        // getDrawable returns whatever the parent stored, so this covers every setter and an image
        // set from XML attributes.
        mBitmap = getBitmapFromDrawable(getDrawable());
        if (mBitmap == null) {
            mBitmapShader = null;
            mBitmapPaint.setShader(null);
        } else {
            mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapPaint.setShader(mBitmapShader);
            // The matrix needs the view size; before the first layout it returns early and
            // onSizeChanged fills it in.
            updateShaderMatrix();
        }
        invalidate();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used directly, with no copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // 纯色等没有固有尺寸的图用 2x2 的位图
            if (w <= 0 || h <= 0) {
                w = 2;
                h = 2;
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    //按 centerCrop 缩放并居中
    private void updateShaderMatrix() {
        if (!mReady || mBitmap == null || mBitmapShader == null) {
            return;
        }
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentW <= 0 || contentH <= 0) {
            return;
        }
        // Scales so the bitmap's shorter side covers the circle's diameter, then centers it on the
        // content area. Example: content 100x80, bitmap 200x100: size 80, scale max(0.4, 0.8) =
        // 0.8, scaled image 160x80, dx = left padding - 30, dy = top padding + 0, so the circle
        // shows the middle of the image.
        float size = Math.min(contentW, contentH);
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        float scale = Math.max(size / bw, size / bh);
        float dx = getPaddingLeft() + (contentW - bw * scale) / 2f;
        float dy = getPaddingTop() + (contentH - bh * scale) / 2f;
        // postTranslate applies after the scale, so dx and dy are in view pixels.
        mShaderMatrix.set(null);
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }
}
