/*
 * Builds a horizontal tab bar in which each tab opens a view supplied by the caller inside one
 * shared drop-down popup below the bar. setValue inflates one toggle button per supplied view. It
 * stores the button in lsTabView and the view in mViewArray at the same index, so a tab's tag is
 * also its index into both lists. A click calls startAnimation, which swaps the chosen view into
 * popContentView and measures it; showPopup then sizes and shows the popup and highlights the
 * active tab. Closing the popup runs onDismiss, which empties the popup and resets the tab whose
 * index was stored on the content view.
 */
package comm.mike.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zxg.common.R;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	private ArrayList<View> mViewArray = new ArrayList<>();    //每一列对应下拉按钮的View
	/**
	 * Tab buttons, parallel to mViewArray: the button at position i opens the view at position i.
	 */
	private ArrayList<View> lsTabView = new ArrayList<>();
	private TabDropDownPopWindow popupWindow;   //poplist箭头popup
	private LinearLayout popContentView;        //展示箭头下拉中间View
	private int displayWidth;  //宽度
	private int displayHeight; //高度
	private Context mContext;

	private int colorDefaut = 0xff000000;  //默认颜色、字体
	private int selectColor = Color.parseColor("#0083cb"); //选中字体颜色

	private OnMenuEventListener onMenuEventListener;
	
	/**
	 * Cap on popup height in pixels. init sets it to 70% of the screen height, for example 1400 on
	 * a 2000-pixel-tall display, and setMaxHeight can replace it.
	 */
	private int maxHeight = -1;

	public ExpandTabView(Context context) {
		super(context);
		init(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		displayHeight = context.getResources().getDisplayMetrics().heightPixels;

		maxHeight = (int) (displayHeight*0.7);

		setOrientation(LinearLayout.HORIZONTAL);
		// One container reused for every column; its children are swapped each time a column
		// opens.
		popContentView = (LinearLayout) inflate(getContext(), R.layout.explan_tab_pop_content, null);
	}

	/**
	 * 设置ExpandTabView标题
	 * 
	 * @param valueText
	 * @param position
	 */
	public void setTitle(String valueText, int position) {
		// position indexes lsTabView, so it must be below the number of tabs added so far, or get
		// throws IndexOutOfBoundsException.
		TextView title = (TextView) lsTabView.get(position).findViewById(R.id.title);
		title.setText(valueText);
	}

	/**
	 * 获取 标题 String
	 * 
	 * @param position
	 * @return
	 */
	public String getTitle(int position) {
		TextView title = (TextView) lsTabView.get(position).findViewById(R.id.title);
		return title.getText().toString();
	}

	/**
	 * 设置条目按钮的标题和View
	 * 
	 * @param textArray
	 * @param viewArray
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		if (mContext == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Items are appended, so calling setValue again adds tabs after the existing ones instead
		// of replacing them. textArray needs at least as many entries as viewArray.
		for (int i = 0; i < viewArray.size(); i++) {
			// 添加ExpandView到主母体上
			mViewArray.add(viewArray.get(i));

			// 动态生成中间的显示的布局
			View view = inflater.inflate(R.layout.expandtabview_toggle_button, this, false);

			// 不显示头标识
			ImageView iconLeft = (ImageView) view.findViewById(R.id.icon);
			iconLeft.setVisibility(View.GONE);
			// 添加到主视图上
			addView(view);

			// add 竖线
			if (viewArray.size() > 1) {
				View line = new View(getContext());
				LayoutParams lineparams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				lineparams.setMargins(0, 5, 0, 5);
				line.setLayoutParams(lineparams);
				line.setBackgroundColor(Color.GRAY);
				addView(line);
			}
			
			lsTabView.add(view);
			// The tag is the tab's index in lsTabView. It matches the view's index in mViewArray
			// because both lists grow together in this loop.
			view.setTag(lsTabView.size() - 1);
			setTitle(textArray.get(i), lsTabView.size() - 1);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView title = (TextView) v.findViewById(R.id.title);
					int position = (Integer) v.getTag();
					// An open menu is dismissed first, so onDismiss resets the previous tab before
					// the clicked column opens.
					if (isShownDropMenu()) {
						onPressBack();
						startAnimation(position);
					} else {
						startAnimation(position);
					}
				}
			});
		}
	}

	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray, int[] icon) {
		if (mContext == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (int i = 0; i < viewArray.size(); i++) {
			// 添加ExpandView到主母体上
			mViewArray.add(viewArray.get(i));
			
			// 动态生成中间的显示的布局
			View view = inflater.inflate(R.layout.expandtabview_toggle_button, this, false);

			// 显示头标识
			ImageView iconLeft = (ImageView) view.findViewById(R.id.icon);
			
			// Icons are matched to views by index. When icon has fewer entries, the remaining tabs
			// hide their icon.
			if(icon.length<=i){
				//不显示头标识
				iconLeft.setVisibility(View.GONE);
			}else{
				iconLeft.setImageResource(icon[i]);
			}
			
			// 添加到主视图上
			addView(view);
			
			// add 竖线
			if (viewArray.size() > 1) {
				View line = new View(getContext());
				LayoutParams lineparams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				lineparams.setMargins(0, 5, 0, 5);
				line.setLayoutParams(lineparams);
				line.setBackgroundColor(Color.GRAY);
				addView(line);
			}

			lsTabView.add(view);
			view.setTag(lsTabView.size() - 1);
			setTitle(textArray.get(i), lsTabView.size() - 1);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView title = (TextView) v.findViewById(R.id.title);
					int position = (Integer) v.getTag();
                    title.setTextColor(selectColor);
					startAnimation(position);
				}
			});
		}
	}

	/**
	 * 展开与收缩
	 * 
	 * @param index
	 */
	public void showMenu(int index) {
		// Acts as a toggle: an open menu is closed whatever index was passed; otherwise the given
		// column opens.
		if (isShownDropMenu()) {
			onPressBack();
		} else {
			startAnimation(index);
		}
	}

	/**
	 * 展开指定列的下拉菜单
	 * 
	 * @param index
	 */
	public void startAnimation(int index) {
		View view = mViewArray.get(index);
		// The popup is created once, on the first open, and reused after that; this also registers
		// onDismiss for every later close.
		if (popupWindow == null) {
			popupWindow = new TabDropDownPopWindow(getContext(), popContentView, displayWidth,displayHeight - 300, this);
			popupWindow.setOnDismissListener(this);
		}

		// After a dismiss, onDismiss has emptied popContentView, so each fresh open takes this
		// branch. It re-adds the view, measures it within the screen width and the screen height
		// minus 300, and records the index on the content view for onDismiss to read.
		if (popContentView.indexOfChild(view) < 0) {
			popContentView.removeAllViews();
			popContentView.setGravity(Gravity.TOP);
			popContentView.addView(mViewArray.get(index));
			mViewArray.get(index).measure(
					MeasureSpec.makeMeasureSpec(displayWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(displayHeight-300, MeasureSpec.AT_MOST));
			popupWindow.setFocusable(false);
			popupWindow.getContentView().setTag(index);
			showPopup(index);
		} else {
			// The view is still in the popup, so it is shown again with the height measured
			// earlier.
			showPopup(index);
		}
	}

	private void showPopup(int index) {
		// 控制popwindow高度
		int h = mViewArray.get(index).getMeasuredHeight();
		// A measured height of 0, or one at or above maxHeight, falls back to maxHeight. With
		// maxHeight 1400, h=600 gives a 600-pixel popup and h=1600 gives 1400.
		if(h > 0 && h < maxHeight){
			popupWindow.update(0, 0, displayWidth, h);
		}else{
			popupWindow.update(0, 0, displayWidth, maxHeight);
		}

		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(this);

		// 设置监听事件

		if (onMenuEventListener != null) {
			onMenuEventListener.onDropdown();
		}

		// 设置选中效果
		for (int i = 0; i < lsTabView.size(); i++) {
			if (i == index) {
				// 设置选中效果
				ImageView imgArr = (ImageView) lsTabView.get(i).findViewById(R.id.img_arrow);
				imgArr.setImageResource(R.drawable.arrow_d);
				TextView title = (TextView) lsTabView.get(i).findViewById(R.id.title);
				title.setTextColor(selectColor);
			} else {
				// 取消选中效果
				ImageView imgArr = (ImageView) lsTabView.get(i).findViewById(R.id.img_arrow);
				imgArr.setImageResource(R.drawable.arrow_r);
				TextView title = (TextView) lsTabView.get(i).findViewById(R.id.title);
				title.setTextColor(colorDefaut);
			}
		}
	}

	public void setSelectColor(int selectColor){
		this.selectColor=selectColor;
	}
	/**
	 * 监听返回键
	 * 
	 * @return
	 */
	public boolean onPressBack() {
		// Returns true only when it closed an open popup, so a caller's back handling can stop
		// there.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		} else {
			return false;
		}
	}

	public boolean isShownDropMenu() {
		return popupWindow != null && popupWindow.isShowing();
	}

	@Override
	public void onDismiss() {
		// Any exception in this block is printed and swallowed; if one is thrown before the
		// listener call, onMenuEventListener.onDismiss is not reached.
		try{
			// Emptying the container makes the next startAnimation re-add and re-measure the
			// column view.
			popContentView.removeAllViews();
			// 设置按钮样式
			int index = (Integer) popupWindow.getContentView().getTag();

			ImageView imgArr = (ImageView) lsTabView.get(index).findViewById(R.id.img_arrow);
			imgArr.setImageResource(R.drawable.arrow_r);
			// set color
			TextView prvTitle = (TextView) lsTabView.get(index).findViewById(R.id.title);
			prvTitle.setTextColor(colorDefaut);

			if (onMenuEventListener != null) {
				onMenuEventListener.onDismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setOnMenuEventListener(OnMenuEventListener onMenuEventListener) {
		this.onMenuEventListener = onMenuEventListener;
	}

	public interface OnMenuEventListener {

		void onDropdown();

        void onDismiss();
	}

	/**
	 * 更新ExpandTabView标题
	 * 
	 * @param expandView
	 * @param showText
	 */
	public void setExpandTabViewTitle(View expandView, String showText) {
		int index = -1;
		// Matches by reference, and if the same view appears more than once the last index wins.
		// Nothing changes when the view is absent or the title already matches.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == expandView) {
				index = i;
			}
		}
		if (index >= 0 && !getTitle(index).equals(showText)) {
			if (index == 0) {
				setTitle(showText, 0);
			} else {
				setTitle(showText, index);
			}
		}
	}
}
