package core.windget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zxg.common.R;

/**
 * listview 自适应显示
 */
public class MyListview extends ListView {
	private String tag = "MyGridview";
	/**
	 * The height is capped at this value when it is positive. It stays 0 when the attribute is absent or the
	 * one-argument constructor is used.
	 */
	private float mMaxHeight;
	public MyListview(Context context) {
		super(context);
	}

	public MyListview(Context context, AttributeSet attr) {
		super(context, attr);
		TypedArray mTypedArray=context.obtainStyledAttributes(attr, R.styleable.MyListView);
		mMaxHeight=mTypedArray.getDimension(R.styleable.MyListView_My_maxHeight, 0);
		mTypedArray.recycle();
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       ListAdapter listAdapter=this.getAdapter();
       
       if(listAdapter==null){
    	   super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       }else{
          
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
           // 获取 listview 子 view 总高
           int calculatedHeight  = 0;
           int count = listAdapter.getCount();
           for ( int i=0;i<count;i++){
               View listItem = listAdapter.getView(i, null, this );
               // A spec of 0 is UNSPECIFIED with size 0, so each item reports its natural size.
               listItem.measure(0, 0);
               calculatedHeight += listItem.getMeasuredHeight();
           }
           // 将子 view 总高和 maxHeight 值相比较
          
           int height = (mMaxHeight <= 0 || calculatedHeight <= mMaxHeight) ? calculatedHeight
                   : ( int) mMaxHeight;
           // 赋值重绘
	   	   setMeasuredDimension(getMeasuredWidth(),  height);
       }
       
       
	}
}
