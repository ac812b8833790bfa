/*
 * Single-column list picker that reports the chosen item's id and name through OnSelectListener.
 * The constructors only keep the context; init must be called with the items before the list
 * exists. Until then, onMeasure keeps the default size and selectByTitle does nothing.
 * selectByTitle lets code pick an item by name, giving the same callback as a tap.
 */
package comm.mike.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zxg.common.R;

import comm.mike.expandtabview.adapter.TextAdapter;

import java.util.List;

public class SingleDroupMenu extends LinearLayout implements ViewBaseAction{
	private int displayWidth; //宽度
	private int displayHeight; //高度
	private ListView mListView;
	private TextAdapter adapter;

	private OnSelectListener mOnSelectListener;

	private Context context;
	/**
	 * The last name applied by selectByTitle; taps in the list do not update it.
	 */
	private String showText = "item1";

	public String getShowText() {
		return showText;
	}
	
	public SingleDroupMenu(Context context){
		this(context, null);
	}
	
	public SingleDroupMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SingleDroupMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
	}

	public void init(List<SortItem> items){
		displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		displayHeight = context.getResources().getDisplayMetrics().heightPixels;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.expandtabview_single_droup_menu, this, true);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		setBackgroundColor(0xffffffff);
		mListView = (ListView) findViewById(R.id.listView);

		adapter = new TextAdapter(context,items);
		mListView.setAdapter(adapter);
		adapter.setListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(SortItem item) {
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(item.getId(),item.getName());
				}
			}
		});
	}

	/**
	 * Stops at the first item whose name equals title. showText and the adapter's selection change
	 * only when a listener is registered, so without one a match has no effect.
	 */
	public void selectByTitle(String title){
		if(adapter != null && adapter.getmObjects().size() > 0){
			for (SortItem item:adapter.getmObjects()) {
				if(item.getName().equals(title)){
					if(mOnSelectListener != null){
						showText = item.getName();
						adapter.setSelectedText(title);
						mOnSelectListener.getValue(item.getId(),item.getName());
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec's size is the cap: the result is the smaller of the rows' total and that size.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if(adapter != null && adapter.getCount() > 0) {
			// Three 50-pixel rows with a 1-pixel divider and no padding give 153; under a
			// 120-pixel spec the view measures 120.
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View mView = adapter.getView(i, null, null);
				mView.measure(
						MeasureSpec.makeMeasureSpec(getMeasuredWidth() - mView.getPaddingLeft(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				// Each row adds its height and the divider.
				totalHeight += mView.getMeasuredHeight() + mListView.getDividerHeight();
			}
			// Both list and own vertical padding count once.
			totalHeight += mListView.getPaddingTop() + mListView.getPaddingBottom() + getPaddingTop() + getPaddingBottom();

			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight > height ? height : totalHeight);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String itemId,String showText);
	}

	/**
	 * Builds a SortItem from an id and a name, for use in the list passed to init.
	 */
	public static SortItem getPo(String id, String name) {
		SortItem po = new SortItem();
		po.setId(id);
		po.setName(name);
		return po;
	}


	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		
	}
	
}
