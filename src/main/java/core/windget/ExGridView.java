/*
 * A ViewGroup that lays its children out in a fixed number of equal-width columns and reports the
 * full height of all rows, so it never scrolls itself. Children come from a ListAdapter, a
 * RecyclerView.Adapter or plain addView. Setting either adapter detaches the other, registers an
 * observer and rebuilds every child; later data changes rebuild or rebind children through the
 * observers. onMeasure fixes the column width and child sizes, then onLayout places children row
 * by row in child order, skipping GONE ones.
 */
package core.windget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 不滚动的网格, 高度随内容全部展开, 放在 ScrollView 里使用
 * 子项直接是本控件的子 View(第 i 个子 View 即第 i 项), 可以用 ListAdapter 或
 * RecyclerView.Adapter 填充, 也可以直接 addView
 */
public class ExGridView extends ViewGroup {
    /**
     * Read by index in this order in the constructor: 0 is the column count, 1 the horizontal
     * spacing, 2 the vertical spacing.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.numColumns,
            android.R.attr.horizontalSpacing,
            android.R.attr.verticalSpacing
    };

    /** 列数 */
    private int mNumColumns = 1;
    /** 列间距 */
    private int mHorizontalSpacing = 0;
    /** 行间距 */
    private int mVerticalSpacing = 0;

    private ListAdapter mListAdapter;
    private RecyclerView.Adapter mRecyclerAdapter;
    /**
     * Holders in item order for the RecyclerView adapter, so holder i backs child i. rebindRange
     * uses them to rebind in place.
     */
    private List<RecyclerView.ViewHolder> mHolders = new ArrayList<>();

    /**
     * Any ListAdapter change, including invalidation, rebuilds all children.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromListAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromListAdapter();
        }
    };

    /**
     * Content changes on a range rebind the existing holders. Inserts, removals, moves and full
     * changes rebuild every child, because positions shift.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            fillFromRecyclerAdapter();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebindRange(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            rebindRange(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            fillFromRecyclerAdapter();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            fillFromRecyclerAdapter();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            fillFromRecyclerAdapter();
        }
    };

    public ExGridView(Context context) {
        this(context, null);
    }

    public ExGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Clamped to at least 1 so the width divisions in measure and layout never divide by zero.
        // The defaults are 1 column and no spacing.
        mNumColumns = Math.max(1, a.getInt(0, 1));
        mHorizontalSpacing = a.getDimensionPixelSize(1, 0);
        mVerticalSpacing = a.getDimensionPixelSize(2, 0);
        a.recycle();
    }

    /**
     * 设置列数
     */
    public void setColumnCount(int numColumns) {
        mNumColumns = Math.max(1, numColumns);
        requestLayout();
    }

    /**
     * 用 ListAdapter 填充, 数据变化时整体重建
     */
    public void setAdapter(ListAdapter adapter) {
        detachAdapters();
        mListAdapter = adapter;
        if (mListAdapter != null) {
            mListAdapter.registerDataSetObserver(mDataSetObserver);
        }
        fillFromListAdapter();
    }

    /**
     * 用 RecyclerView.Adapter 填充, 每一项建一个 ViewHolder
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        detachAdapters();
        mRecyclerAdapter = adapter;
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        }
        fillFromRecyclerAdapter();
    }

    /**
     * Unregisters the observer of whichever adapter is set and drops its children. Views added by
     * addView while no adapter is set stay in place. mHolders is cleared in every case.
     */
    private void detachAdapters() {
        if (mListAdapter != null) {
            mListAdapter.unregisterDataSetObserver(mDataSetObserver);
            mListAdapter = null;
            removeAllViews();
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            mRecyclerAdapter = null;
            removeAllViews();
        }
        mHolders.clear();
    }

    private void fillFromListAdapter() {
        if (mListAdapter == null) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            // convertView is always null, so the ListAdapter builds a new view for every item on
            // each rebuild. A null view is skipped, which moves later items up one cell.
            View child = mListAdapter.getView(i, null, this);
            if (child != null) {
                addView(child);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void fillFromRecyclerAdapter() {
        if (mRecyclerAdapter == null) {
            return;
        }
        removeAllViews();
        mHolders.clear();
        for (int i = 0; i < mRecyclerAdapter.getItemCount(); i++) {
            // A fresh holder for each position, created for that position's view type and bound
            // right away.
            RecyclerView.ViewHolder holder = mRecyclerAdapter.createViewHolder(this, mRecyclerAdapter.getItemViewType(i));
            mRecyclerAdapter.bindViewHolder(holder, i);
            mHolders.add(holder);
            addView(holder.itemView);
        }
    }

    @SuppressWarnings("unchecked")
    private void rebindRange(int positionStart, int itemCount) {
        if (mRecyclerAdapter == null) {
            return;
        }
        // The loop stops at mHolders.size(), so any part of the range past the current children is
        // ignored. For example, start 4 and count 3 with 5 holders rebinds only position 4.
        for (int i = positionStart; i < positionStart + itemCount && i < mHolders.size(); i++) {
            RecyclerView.ViewHolder holder = mHolders.get(i);
            // 类型变了就整体重建
            if (holder.getItemViewType() != mRecyclerAdapter.getItemViewType(i)) {
                fillFromRecyclerAdapter();
                return;
            }
            mRecyclerAdapter.bindViewHolder(holder, i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        int columnWidth;
        // With no width limit, the column width is the widest visible child and the grid width
        // follows from it. Three columns of 200 with spacing 10 and 10 padding each side give 20 +
        // 400 + 200... more exactly 20 + 600 + 20 = 640.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // 宽度不限时按最宽的子项算
            int max = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                max = Math.max(max, child.getMeasuredWidth());
            }
            columnWidth = max;
            widthSize = paddingH + columnWidth * mNumColumns + mHorizontalSpacing * (mNumColumns - 1);
        } else {
            // Example: width 1000, padding 20 each side, 3 columns and spacing 10 give (1000 - 40
            // - 20) / 3 = 313 per column. A negative result is raised to 0.
            columnWidth = (widthSize - paddingH - mHorizontalSpacing * (mNumColumns - 1)) / mNumColumns;
            columnWidth = Math.max(0, columnWidth);
        }

        int height = 0;
        int rowHeight = 0;
        int column = 0;
        int rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec;
            // A fixed layout height is kept exactly. WRAP_CONTENT and MATCH_PARENT both measure
            // the child at its natural height.
            if (lp != null && lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), childHeightSpec);
            // Each row is as tall as its tallest child. GONE children take no cell, so later
            // children move into the freed cell.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column++;
            if (column == mNumColumns) {
                height += rowHeight;
                rows++;
                rowHeight = 0;
                column = 0;
            }
        }
        // Counts a partly filled last row. Seven children in 3 columns end with column 1, giving 3
        // rows and 2 vertical gaps.
        if (column > 0) {
            height += rowHeight;
            rows++;
        }
        if (rows > 1) {
            height += mVerticalSpacing * (rows - 1);
        }
        height += paddingV;
        // 高度全部展开, 只在父控件给了精确高度时服从
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // The suggested minimums come from the background and the minWidth/minHeight values.
        setMeasuredDimension(Math.max(widthSize, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        // Column step from the final bounds, using the same formula as onMeasure. x advances by
        // column width plus spacing and wraps back to the left padding after the last column.
        int columnWidth = (r - l - paddingH - mHorizontalSpacing * (mNumColumns - 1)) / mNumColumns;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int column = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column++;
            if (column == mNumColumns) {
                column = 0;
                x = getPaddingLeft();
                // The next row starts below the tallest child of the finished row, plus the
                // vertical spacing.
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            } else {
                x += columnWidth + mHorizontalSpacing;
            }
        }
    }

    /**
     * Children get MarginLayoutParams. Inflated attributes, defaults (full width, wrap height) and
     * other params types are all converted, and checkLayoutParams forces conversion of any other
     * type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
