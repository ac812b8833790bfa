/*
 * A vertical LinearLayout that builds its children from a BaseAdapter. setAdapter registers a
 * DataSetObserver whose onChanged removes every child, asks the adapter for a fresh view at each
 * position and adds each view with a click listener that reports its position to the item-click
 * listener. setAdapter itself builds nothing, so no children appear until the adapter calls
 * notifyDataSetChanged. onMeasure defers entirely to LinearLayout, so the group's height follows
 * the stacked children.
 */
package core.windget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class AutoHeightViewGroup extends LinearLayout {
    private BaseAdapter adapter;
    private DataSetObserver mDataSetObserver;
    private boolean mDataChanged;
    private int totalHeight;
    private int t = 0;
    private int mScreenHeight;
    public float oldY;

    public AutoHeightViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public AutoHeightViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHeightViewGroup(Context context) {
        this(context, null);
    }

    public void setAdapter(BaseAdapter adapter) {
        // the observer is registered on the previous adapter, so detach it there
        if (this.adapter != null) {
            if (mDataSetObserver != null) this.adapter.unregisterDataSetObserver(mDataSetObserver);
        }
        this.adapter = adapter;
        // A null adapter leaves the old children in place, since only the previous observer is
        // detached.
        if (adapter != null) {
            mDataChanged = true;
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Each change rebuilds every item with no convertView and a null parent, so
                    // all items are created anew and the adapter's getView must accept a null
                    // parent.
                    removeAllViews();
                    int count = getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        View view = getAdapter().getView(i, null, null);
                        // The position is stored as an Integer tag so the shared click path can
                        // unbox it in onClick; overwriting this tag elsewhere would break that
                        // cast.
                        view.setTag(i);
                        addView(view, generateDefaultLayoutParams());
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = (int) v.getTag();
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(AutoHeightViewGroup.this, v, position);
                                }
                            }
                        });
                    }
                }
            };
            adapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(AutoHeightViewGroup parent, View view, int position);
    }
}
