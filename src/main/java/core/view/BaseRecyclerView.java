/*
 * A RecyclerView that tells a listener when a fling settles at the top or bottom of its content.
 * The constructors all lead to init, which registers one scroll listener. That listener ignores
 * the first scroll-state change and, after it, runs handleScroll whenever the state becomes 2
 * (SCROLL_STATE_SETTLING). handleScroll handles LinearLayoutManager, including its subclasses, and
 * StaggeredGridLayoutManager; any other manager produces no callback. When every item fits on
 * screen, one check can fire both callbacks.
 */
package core.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * <p/>
 * RecyclerView基类,处理RecyclerView回弹时滑动到内容顶端或者底端的监听
 */

public class BaseRecyclerView extends RecyclerView {

    private static final String TAG = "BaseRecyclerView";

    private OnScrollToAndBottomListener onScrollToAndBottomListener;
    /**
     * True until the first scroll-state change. That first change only clears the flag and is
     * never handled, even if it is a settle.
     */
    private Boolean firstScroll = true;

    public void setOnScrollToAndBottomListener(OnScrollToAndBottomListener onScrollToAndBottomListener) {
        this.onScrollToAndBottomListener = onScrollToAndBottomListener;
    }


    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs only here, but the other two constructors delegate to this one, so every
        // instance gets the listener.
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settling state triggers a check, so a drag that stops without a fling
                // never reports an edge.
                if (!firstScroll && newState == 2) {
                    handleScroll();
                } else {
                    firstScroll = false;
                }
            }
        });
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context) {
        this(context, null);
    }


    private void handleScroll() {
        if (getChildCount() > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getChildAt(0).getLayoutParams();
            int firstVisibleItemTop = getChildAt(0).getTop();
            // Distance between the first child's top and where it sits when fully scrolled up. For
            // example, top 20, topMargin 8 and paddingTop 12 give 0, which counts as at the top.
            int gapHeight = firstVisibleItemTop - layoutParams.topMargin - getPaddingTop();

            LayoutManager layoutManager1 = getLayoutManager();
            if (layoutManager1 == null) {
                return;
            }
            // An empty list returns before any callback.
            if (layoutManager1.getItemCount() == 0) {
                return;
            }

            if (layoutManager1 instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) layoutManager1;
                // 判断到达顶部
                if (lm.findFirstCompletelyVisibleItemPosition() == 0 && gapHeight == 0 && null != onScrollToAndBottomListener) {
                    onScrollToAndBottomListener.scrollTotop();
                }
                // 判断到达底部
                if (lm.findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1 && null != onScrollToAndBottomListener) {
                    // Compares against the adapter's count; with every item visible, this fires
                    // after scrollTotop in the same call.
                    onScrollToAndBottomListener.scrollToBottom();
                }
            } else if (layoutManager1 instanceof StaggeredGridLayoutManager) {
                // 瀑布流布局
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) layoutManager1;
                // Passing null makes the manager allocate an array with one entry per span. Only
                // span 0's first fully visible position decides the top.
                int[] firstPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null);
                if (firstPositions[0] == 0) {
                    if (null != onScrollToAndBottomListener) {
                        onScrollToAndBottomListener.scrollTotop();
                    }
                }
                int lastotalItem = layoutManager.getItemCount() - 1;
                int[] into = layoutManager.findLastCompletelyVisibleItemPositions(null);
                // scrollToBottom fires once for each span whose last fully visible position is the
                // final item.
                for (int i : into) {
                    if (i == lastotalItem && null != onScrollToAndBottomListener) {
                        onScrollToAndBottomListener.scrollToBottom();
                    }
                }
            }
        }
    }

    /**
     * Both methods are called on the UI thread from the scroll listener, and only while a listener
     * is set.
     */
    public interface OnScrollToAndBottomListener {
        void scrollToBottom();

        void scrollTotop();
    }


}
