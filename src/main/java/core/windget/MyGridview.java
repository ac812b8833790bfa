/*
 * A GridView that measures itself tall enough to show every adapter item. After the normal
 * measure, it measures each item with an exact column width and unlimited height and sums the
 * tallest item of each row. With no adapter or no items, the normal measure stands.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import core.util.MyLogger;

/**
 * gridview 自适应显示
 */
public class MyGridview extends GridView {
	private String tag = "MyGridview";
	public MyGridview(Context context) {
		super(context);
	}

	public MyGridview(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int pw = MeasureSpec.getSize(widthMeasureSpec);
		if(getAdapter() !=null && getAdapter().getCount() > 0){
			int height = 0;
			int columns = getNumColumns();
			int childs = getAdapter().getCount();
			// Rows round up; for example, 7 items in 3 columns give ceil(7/3.0) = 3 rows, the last
			// row holding one item.
			int rowCounts = (int) Math.ceil((getAdapter().getCount()+0d)/columns);

			for(int i=0;i<rowCounts;i++){
				int tmpHeight = 0;
				// The second bound stops the last, partial row at the final item index.
				for(int j =0;j<columns&&i*columns+j<=childs-1; j++){
					View childView = getAdapter().getView(i*columns+j, null, null);
					MyLogger.d("childView", ""+(i*columns+j));
					// Each column gets an equal share of the spec width, with spacing and padding
					// not subtracted; for example, 1000 px over 3 columns gives 333 px.
					int childWidtSpec = MeasureSpec.makeMeasureSpec((int) Math.floor(pw/columns),
							MeasureSpec.EXACTLY);
					ViewGroup.LayoutParams lp = childView.getLayoutParams();
					if(lp == null)
						lp =new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					int childHeightSpec = MeasureSpec.makeMeasureSpec(
							0, MeasureSpec.UNSPECIFIED);
					childView.measure(childWidtSpec, childHeightSpec);
					if(childView.getMeasuredHeight() > tmpHeight){
						tmpHeight = childView.getMeasuredHeight();
					}
					MyLogger.d("childView.getMeasuredHeight()", ""+ childView.getMeasuredHeight());
				}
				height += tmpHeight;
			}

	        // The width is the raw spec size even when that spec is not EXACTLY.
	        setMeasuredDimension(pw,  height);
		}
	}
}
