// Stand-in for BGABanner (cn.bingoogolapple.bgabanner): a banner that pages through a list of
// views in a ViewPager, turning the page by itself every few seconds.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a fixed list of views. When attached with more than one page, it turns to the next
 * page every three seconds and wraps from the last page to the first. Touching the banner pauses
 * this until the finger lifts.
 */
public class BGABanner extends FrameLayout {

    private static final int AUTO_PLAY_INTERVAL = 3000;

    private final BannerPager viewPager;
    private final List<View> views = new ArrayList<>();
    private double heightRatio;
    /** Off when the layout sets banner_isAutoPlayAble="false", or after forceStopAutoPlay(). */
    private boolean autoPlayAble = true;
    private boolean playing;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int count = views.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    /**
     * Reads only banner_isAutoPlayAble from the layout. The library's banner also takes attributes
     * such as the play interval and its page indicator points, which this stub neither reads nor
     * draws.
     */
    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name != null && name.endsWith("banner_isAutoPlayAble")) {
                    autoPlayAble = attrs.getAttributeBooleanValue(i, true);
                }
            }
        }
        viewPager = new BannerPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows these views as the pages, from the first one. */
    public void setViews(List<View> newViews) {
        stopAutoPlay();
        views.clear();
        if (newViews != null) {
            views.addAll(newViews);
        }
        viewPager.setAdapter(new ViewsAdapter(new ArrayList<>(views)));
        viewPager.setCurrentItem(0, false);
        startAutoPlay();
    }

    /** With a ratio above 0 the banner is as high as its width times the ratio. */
    public void setHeightRatio(double ratio) {
        heightRatio = ratio;
        requestLayout();
    }

    /** Whether a finger can swipe the pages. */
    public void setAllowUserScrollable(boolean allow) {
        viewPager.allowUserScroll = allow;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    /** Stops turning pages by itself, for good. */
    public void forceStopAutoPlay() {
        autoPlayAble = false;
        stopAutoPlay();
    }

    private void startAutoPlay() {
        stopAutoPlay();
        if (autoPlayAble && views.size() > 1 && isAttachedToWindow()) {
            playing = true;
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopAutoPlay() {
        playing = false;
        removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /** A finger on the banner holds the pages still until it lifts. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * heightRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static class BannerPager extends ViewPager {
        boolean allowUserScroll = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return allowUserScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return allowUserScroll && super.onTouchEvent(ev);
        }
    }

    private static class ViewsAdapter extends PagerAdapter {
        private final List<View> pages;

        ViewsAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
