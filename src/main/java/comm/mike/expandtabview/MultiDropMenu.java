/*
 * Two-level picker with a left list of groups and a right list of their children. Tapping a group
 * looks up its children in the children SparseArray, using the group's position as the key. It
 * then refills childrenItem, the list handed to the right-hand adapter. Tapping a child stores its
 * name in showString and reports it to OnSelectListener. onMeasure sizes the view from the
 * right-hand rows.
 */
package comm.mike.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zxg.common.R;

import comm.mike.expandtabview.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class MultiDropMenu extends LinearLayout implements ViewBaseAction {
	// 地区listview下拉列表
	private ListView regionListView;
	// 板块listview下拉列表
	private ListView plateListView;
	// 地区ListView Adapter
	private TextAdapter earaListViewAdapter;
	// 板块ListView Adapter
	private TextAdapter plateListViewAdapter;

	private ArrayList<SortItem> groups = new ArrayList<SortItem>();

	/**
	 * The list passed to plateListViewAdapter. It is cleared and refilled in place rather than
	 * replaced, so the adapter keeps the same list object.
	 */
	private LinkedList<SortItem> childrenItem = new LinkedList<SortItem>();

	//下来菜单子菜单（value对应groups的一级目录）
	private SparseArray<LinkedList<SortItem>> children = new SparseArray<LinkedList<SortItem>>();

	private OnSelectListener mOnSelectListener;

	private String showString = "\ufffd\ufffd\ufffd\ufffd";

	public MultiDropMenu(Context context) {
		super(context);
		init(context);
	}

	public MultiDropMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

    /**
     * Acts only when both strings are non-null; a single null leaves the selections in both lists
     * unchanged.
     */
    public void updateShowText(String showArea,String showBlock){
         if(showArea == null || showBlock == null){
         }else{
             earaListViewAdapter.setSelectedText(showArea);
             plateListViewAdapter.setSelectedText(showBlock);
         }
    }

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.expandtabview_multi_drop_menu, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);

		//需要显示的list
		earaListViewAdapter = new TextAdapter(context,groups);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SortItem item) {
						// The size check compares against the number of entries, not the keys, so
						// the keys are expected to run from 0 with no gaps.
						int index = earaListViewAdapter.getPosition(item);
						if (index < children.size()) {
							childrenItem.clear();
							childrenItem.addAll(children.get(index));
							plateListViewAdapter.notifyDataSetChanged();
						}
            }
        });


        plateListViewAdapter = new TextAdapter(context,childrenItem);
        plateListView.setAdapter(plateListViewAdapter);
        plateListViewAdapter.setListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SortItem item) {
                // Keeps the last chosen child name for getShowText.
                showString = item.getName();
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showString);
                }
            }
        });
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int pw = getMeasuredWidth();
		// The height is the sum of at most the first eight right-hand rows, each measured at the
		// full width with unbounded height: ten rows of 48 pixels give 384. With no rows, the size
		// from super.onMeasure stands.
		if(plateListViewAdapter != null && plateListViewAdapter.getCount() > 0) {
			int height = 0;
			for (int i = 0; i < plateListViewAdapter.getCount() && i < 8; i++) {
				View childView = plateListViewAdapter.getView(i, null, null);
				//计算childView的width和height
				int _pw = MeasureSpec.makeMeasureSpec((int)pw, MeasureSpec.EXACTLY);
				ViewGroup.LayoutParams lp = childView.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				int ph = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				childView.measure(_pw, ph);
				height += childView.getMeasuredHeight();
			}
			setMeasuredDimension(pw, height);
		}
	}

	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText);
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {


	}

}
