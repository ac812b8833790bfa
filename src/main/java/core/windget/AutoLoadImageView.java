package core.windget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zxg.common.R;

import core.util.MyLogger;

/**
 * 网络加载imageview
 * 通过 universal-image-loader 加载 url(http://, file://, drawable:// 等)
 */
public class AutoLoadImageView extends ImageView {
    /**
     * Log tag for the image addresses printed by load(String, int).
     */
    private static String tag = "AutoLoadImageView";
    private DisplayImageOptions options;
    /** 高宽比, 大于0时高度 = 宽度 * ratio */
    private float ratio = 0;

    public AutoLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 默认占位图: 加载中、空地址、失败都用灰色底图
        options = buildOptions(R.drawable.loding_bg_gray);
    }

    public AutoLoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadImageView(Context context) {
        this(context, null, 0);
    }

    /**
     * Uses emp as the loading, empty-address and failure image. EXIF orientation is honored, and
     * SimpleBitmapDisplayer shows the bitmap without animation.
     */
    private static DisplayImageOptions buildOptions(int emp) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(emp)
                .showImageForEmptyUri(emp)
                .showImageOnFail(emp)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 加载图片, 用当前的占位图
     */
    public void load(String imagePath) {
        // Guard that recreates the default options if the field is null.
        if (options == null) {
            options = buildOptions(R.drawable.loding_bg_gray);
        }
        ImageLoader.getInstance().displayImage(imagePath, this, options);
    }

    /**
     * 加载图片, emp 作为占位图(之后的 load(String) 也用它)
     */
    public void load(String imagePath, int emp) {
        // 地址为空时由 ImageLoader 取消之前的请求并显示占位图
        if (imagePath != null) MyLogger.d(tag, imagePath);
        options = buildOptions(emp);
        ImageLoader.getInstance().displayImage(imagePath, this, options);
    }

    /**
     * 加载本地资源图片
     */
    public void load(int resId) {
        if (options == null) {
            options = buildOptions(R.drawable.loding_bg_gray);
        }
        ImageLoader.getInstance().displayImage("drawable://" + resId, this, options);
    }

    /**
     * 加载本地资源图片, emp 作为占位图
     */
    public void load(int resId, int emp) {
        options = buildOptions(emp);
        ImageLoader.getInstance().displayImage("drawable://" + resId, this, options);
    }

    /**
     * 加载图片并回调结果
     */
    public void load(String imagePath, final ImageLoadingListener listener) {
        if (options == null) {
            options = buildOptions(R.drawable.loding_bg_gray);
        }
        // The wrapper turns the loader's callbacks into the two-method listener. A null listener
        // ignores results. A cancelled load calls neither method, since only completion and
        // failure are overridden.
        ImageLoader.getInstance().displayImage(imagePath, this, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener == null) return;
                // 没拿到图片按失败处理
                if (loadedImage == null) {
                    listener.onError();
                } else {
                    listener.onCommplite();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * 设置高宽比, 例如 0.6 表示高度是宽度的 0.6 倍
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a positive ratio applies. With width 600 and ratio 0.6 the height becomes 360,
        // replacing the height super measured; the int cast drops fractions.
        if (ratio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }

    /**
     * 加载结果回调
     */
    public interface ImageLoadingListener {
        void onError();

        void onCommplite();
    }
}
