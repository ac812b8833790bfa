// Stand-in for BGARefreshLayout's scrolling helper (cn.bingoogolapple.refreshlayout): moves a list
// back to its first item.
package cn.bingoogolapple.refreshlayout;

import android.support.v7.widget.RecyclerView;

public class BGARefreshScrollingUtil {

    private BGARefreshScrollingUtil() {
    }

    /** Stops any fling and shows the first item at the top. */
    public static void scrollToTop(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.stopScroll();
        recyclerView.scrollToPosition(0);
    }
}
