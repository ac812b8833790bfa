// Stand-in for BGARefreshLayout (cn.bingoogolapple.refreshlayout), which the app also gives
// SmartRefreshLayout's header/footer calls: a vertical layout around one content view, with a
// pull-to-refresh header above it and a load-more footer below it.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Stacks the header, the content and the footer vertically. A downward drag over content already
 * at its top opens the header and asks the delegate to refresh. Reaching the end of the content
 * shows the footer and asks the delegate for the next page.
 */
public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        /** The header was pulled open (or beginRefreshing was called): reload, then endRefreshing. */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** The content reached its end: load the next page and return true, or false when there is none. */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private ClassicsHeader header;
    private ClassicsFooter footer;
    private BGARefreshLayoutDelegate delegate;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    /** Header height while refreshing, and how far it must be pulled to refresh. */
    private final int refreshHeight;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    private int pullHeight;

    private RecyclerView listenedRecyclerView;
    private boolean targetAtBottom;

    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                beginLoadingMore();
            }
        }
    };

    /** Lists and scroll views other than RecyclerView: load more when a scroll lands at the end. */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = findScrollTarget();
            if (target == null || target instanceof RecyclerView) {
                return;
            }
            boolean atBottom = target.canScrollVertically(-1) && !target.canScrollVertically(1);
            if (atBottom && !targetAtBottom) {
                beginLoadingMore();
            }
            targetAtBottom = atBottom;
        }
    };

    /**
     * Builds its own ClassicsHeader and ClassicsFooter with a fixed refresh height of 60dp. The
     * library's layout instead takes a refresh view holder through setRefreshViewHolder, which
     * decides the header's look and size.
     */
    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * setRefreshHeader, setRefreshFooter and setEnableLoadMore follow SmartRefreshLayout's calls.
     * They are not part of the library's BGARefreshLayout.
     */
    public void setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, refreshing ? refreshHeight : 0));
        if (refreshing) {
            header.onRefreshing();
        }
    }

    public void setRefreshFooter(ClassicsFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        addView(footer, getChildCount(), new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        footer.setVisibility(loadingMore ? VISIBLE : GONE);
        if (loadingMore) {
            footer.onLoading();
        }
    }

    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            endLoadingMore();
        }
    }

    /** Opens the header and asks the delegate to refresh; does nothing while already refreshing. */
    public void beginRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        dragging = false;
        setHeaderHeight(refreshHeight);
        header.onRefreshing();
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        refreshing = false;
        setHeaderHeight(0);
        header.onReset();
    }

    public void endLoadingMore() {
        loadingMore = false;
        footer.setVisibility(GONE);
        footer.onReset();
    }

    private void beginLoadingMore() {
        if (!loadMoreEnabled || delegate == null || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        footer.onLoading();
        footer.setVisibility(VISIBLE);
        if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    /** Content children go between the header and the footer and take the room left by them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child != header && child != footer) {
            if (index < 0 && footer != null && footer.getParent() == this) {
                index = indexOfChild(footer);
            }
            if (params instanceof LayoutParams && params.height == LayoutParams.MATCH_PARENT) {
                params.height = 0;
                ((LayoutParams) params).weight = 1;
            }
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        findScrollTarget();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                findScrollTarget();
                break;
            case MotionEvent.ACTION_UP:
                // A swipe upwards over content that cannot scroll further asks for more.
                if (!dragging && downY - ev.getY() > touchSlop && !canContentScroll(1)) {
                    beginLoadingMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfPulledDown(ev.getY())) {
                    return true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulledDown(ev.getY());
                }
                if (dragging) {
                    // Half the finger's travel, up to twice the refresh height.
                    int height = (int) Math.max(0, Math.min(2 * refreshHeight, (ev.getY() - dragStartY) / 2));
                    setHeaderHeight(height);
                    header.onPulling(height >= refreshHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pullHeight >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        beginRefreshing();
                    } else {
                        setHeaderHeight(0);
                        header.onReset();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDragIfPulledDown(float y) {
        if (refreshing || loadingMore || dragging) {
            return dragging;
        }
        if (y - downY > touchSlop && !canContentScroll(-1)) {
            dragging = true;
            dragStartY = downY;
            return true;
        }
        return false;
    }

    private void setHeaderHeight(int height) {
        pullHeight = height;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            header.setLayoutParams(lp);
        }
    }

    /** Whether the content can still scroll up (direction -1) or down (direction 1). */
    private boolean canContentScroll(int direction) {
        View target = findScrollTarget();
        if (target != null) {
            return target.canScrollVertically(direction);
        }
        View content = getContentView();
        return content != null && content.canScrollVertically(direction);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /**
     * The scrolling view in the content: the content itself or its first RecyclerView, list or
     * scroll view. A RecyclerView found here gets the load-more scroll listener.
     */
    private View findScrollTarget() {
        View target = findScrollable(getContentView());
        if (target instanceof RecyclerView && target != listenedRecyclerView) {
            if (listenedRecyclerView != null) {
                listenedRecyclerView.removeOnScrollListener(recyclerScrollListener);
            }
            listenedRecyclerView = (RecyclerView) target;
            listenedRecyclerView.addOnScrollListener(recyclerScrollListener);
        }
        return target;
    }

    private static View findScrollable(View view) {
        if (view == null || view.getVisibility() == GONE) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof android.support.v4.widget.NestedScrollView
                || view instanceof android.webkit.WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
