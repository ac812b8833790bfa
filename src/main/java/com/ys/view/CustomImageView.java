/*
 * An ImageView for grid cells that loads a URL through Universal Image Loader and darkens while
 * pressed. Every instance gets the same display options: one placeholder for loading, empty and
 * failed cases, memory and disk caching, and EXIF orientation. setImageUrl remembers the address
 * for getUrl and starts the asynchronous load.
 */
package com.ys.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import alfandroid.dzuo.net.R;

/**
 * 九宫格里的图片
 * setImageUrl 加载网络图片, 按下时变暗
 */
public class CustomImageView extends ImageView {
    /**
     * The last address given to setImageUrl; it is kept even if loading fails.
     */
    private String url;
    private DisplayImageOptions options;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Using the same drawable for loading, empty and failure means the cell never shows blank
        // while waiting.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loding_bg_gray)
                .showImageForEmptyUri(R.drawable.loding_bg_gray)
                .showImageOnFail(R.drawable.loding_bg_gray)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下变暗
                if (getDrawable() != null) {
                    // mutate gives this view its own drawable state, so the filter does not darken
                    // other views sharing the same drawable. MULTIPLY with gray scales each colour
                    // channel down.
                    getDrawable().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    invalidate();
                }
                break;
            // UP and CANCEL both clear the filter, so a touch that a scrolling parent intercepts
            // does not leave the image dark.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getDrawable() != null) {
                    getDrawable().mutate().clearColorFilter();
                    invalidate();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置图片地址并加载
     */
    public void setImageUrl(String url) {
        this.url = url;
        // The ImageLoader singleton must already be initialised; AppContext.onCreate does this.
        ImageLoader.getInstance().displayImage(url, this, options);
    }

    public String getUrl() {
        return url;
    }
}
