/*
 * A circular image view that fetches its picture through Universal Image Loader's singleton,
 * caching it in memory and on disk and honouring EXIF orientation. The options built in the
 * constructor show one gray placeholder while loading, for an empty URI and on failure. The
 * two-argument load swaps in a caller-given placeholder instead.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zxg.common.R;

import core.util.MyLogger;
import core.view.CircleImageView;

/**
 * 网络加载Circleimageview
 */
public class AutoLoadCircleImageView extends CircleImageView {
    private static String tag = "AutoLoadCircleImageView";
    private DisplayImageOptions options;

    public AutoLoadCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(getScaleType());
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

    public AutoLoadCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadCircleImageView(Context context) {
        this(context, null, 0);
    }

    public void load(String imagePath) {
        String imageUrl = imagePath;
        // Guards against options still being null by rebuilding the same gray-placeholder options
        // the constructor builds.
        if (options == null) {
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
        // The path is not checked for null here, unlike the two-argument overload, which returns
        // early and leaves the current image untouched.
        ImageLoader.getInstance().displayImage(imageUrl, this, options);
    }

    public void load(String imagePath, int emp) {
        if (imagePath == null) return;
        MyLogger.d(tag, imagePath);
        String imageUrl = imagePath;
        // emp is a drawable resource used for the loading, empty and failed states; because it
        // replaces the shared options field, later one-argument loads keep this placeholder
        // instead of the gray one.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emp)
                .showImageForEmptyUri(emp)
                .showImageOnFail(emp)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(imageUrl, this, options);
    }
}
