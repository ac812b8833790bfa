// Stand-in for SmartRefreshLayout's ClassicsFooter (com.scwang.smartrefresh.layout.footer): the
// load-more footer, a strip showing the loading status as text.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Shows only a grey title that reads pull text until onLoading. The library's footer also draws
 * arrow and progress images, and setSpinnerStyle here only sets gravity.
 */
public class ClassicsFooter extends LinearLayout {

    private static final String TEXT_PULLING = "上拉加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    private final TextView titleText;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setTextColor(Color.GRAY);
        titleText.setTextSize(14);
        titleText.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleText.setPadding(0, pad, 0, pad);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setSpinnerStyle(SpinnerStyle.Translate);
        onReset();
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        setGravity(style == SpinnerStyle.Scale ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public void onLoading() {
        titleText.setText(TEXT_LOADING);
    }

    public void onReset() {
        titleText.setText(TEXT_PULLING);
    }
}
