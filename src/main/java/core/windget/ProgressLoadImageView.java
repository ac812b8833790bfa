/*
 * A FrameLayout that stacks an AutoLoadImageView and a circular progress bar from its layout. load
 * shows the bar, starts the image fetch and hides the bar again through the loader callback, then
 * notifies an OnloadListener on completion. Each measure pass also walks up the parent chain and
 * asks the nearest enclosing AbsListView to lay out again, so list rows can be resized around the
 * image.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zxg.common.R;

import core.progressbar.CircularProgressBar;
import core.util.MyLogger;

/**
 * 带加载动画的网络图片视图
 */
public class ProgressLoadImageView extends FrameLayout {
    private static String tag = "ProgressLoadImageView";
    OnloadListener onloadListener;
    private AutoLoadImageView autoLoadImageView;
    private CircularProgressBar circularProgressBar;
    private String imageUrl = "";
    private int screenWidth = 0;
    private int screenHeight;
    private Boolean firstLoad = true;

    public ProgressLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Inflating with this as root attaches the layout's views directly to this frame, which
        // lets the findViewById calls below find them. The bar starts INVISIBLE, so it still takes
        // up its space.
        inflate(context, R.layout.progress_loadimage_view, this);
        autoLoadImageView = (AutoLoadImageView) findViewById(R.id.autoLoadImageView);
        circularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressBar);
        circularProgressBar.setVisibility(View.INVISIBLE);
    }

    public AutoLoadImageView getAutoLoadImageView() {
        return autoLoadImageView;
    }

    public void setScaleType(ImageView.ScaleType type) {
        autoLoadImageView.setScaleType(type);
    }

    public ProgressLoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLoadImageView(Context context) {
        this(context, null);
    }

    public void setOnloadListener(OnloadListener onloadListener) {
        this.onloadListener = onloadListener;
    }

    public void load(String imagePath) {
        if (imagePath == null) return;
        circularProgressBar.setVisibility(View.VISIBLE);
        MyLogger.d(tag, imagePath);
        // The tag receives the path even when it is blank, while imageUrl keeps the last non-blank
        // value. For example, load("  ") after load("a.jpg") reloads a.jpg while the tag becomes "
        // ". The first blank load uses the initial empty string.
        setTag(imagePath);
        if (!imagePath.trim().equals("")) {
            imageUrl = imagePath;
        }
        autoLoadImageView.load(imageUrl, new AutoLoadImageView.ImageLoadingListener() {
            @Override
            public void onError() {
                circularProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCommplite() {
                // The bar is set to GONE on completion and on error.
                circularProgressBar.setVisibility(View.GONE);
                if (onloadListener != null)
                    onloadListener.onLoadingComplete(autoLoadImageView);
            }
        });

    }

    /**
     * The int is passed on as its decimal string, for example 42 becomes "42", and it also
     * overwrites imageUrl.
     */
    public void load(int url) {
        circularProgressBar.setVisibility(View.VISIBLE);
        imageUrl = "" + url;
        autoLoadImageView.load(imageUrl, new AutoLoadImageView.ImageLoadingListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onCommplite() {
                circularProgressBar.setVisibility(View.GONE);
                if (onloadListener != null)
                    onloadListener.onLoadingComplete(autoLoadImageView);
            }
        });

    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Only stores the string that a later blank load(String) falls back to; nothing is fetched
     * here.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int heightSize = getMeasuredHeight();
        if (getParent() != null && getParent() instanceof ViewGroup) {
            // The search starts from the parent's parent, so if this view's direct parent is an
            // AbsListView, no relayout is requested.
            measureRoot((ViewGroup) getParent());
        }
    }

    //递归出列表Adapter项的根元素：
    private void measureRoot(ViewGroup viewRoot) {
        // Climbs one ancestor per call. It stops quietly at the top or at a non-ViewGroup parent,
        // and when the parent is an AbsListView it asks that list to lay out again. A typical
        // chain is row layout, then row root, then the ListView.
        if (viewRoot.getParent() == null)
            return;
        if (!(viewRoot.getParent() instanceof ViewGroup))
            return;
        if ((viewRoot.getParent()) instanceof AbsListView) {
            viewRoot.getParent().requestLayout();
        } else {
            measureRoot((ViewGroup) viewRoot.getParent());
        }
    }

    public interface OnloadListener {
        public void onLoadingComplete(View view);
    }
}
