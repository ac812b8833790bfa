/*
 * A ViewPager subclass that adds only a two-argument constructor passing straight to ViewPager, so
 * paging behaves exactly like the stock pager.
 */
package core.windget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;

import java.lang.reflect.Field;

public class CustomViewPage extends ViewPager {
    private static final String TAG = "CustomScrollView";
    protected Field scrollView_mScroller;
    private GestureDetector mGestureDetector;

    public CustomViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
