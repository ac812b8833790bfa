// Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh.layout.header): the
// pull-to-refresh header, a strip showing the refresh status as text.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Shows only a grey title that onPulling, onRefreshing and onReset switch. The library's header
 * also draws arrow and progress images and a last-update time, and setSpinnerStyle here only sets
 * gravity.
 */
public class ClassicsHeader extends LinearLayout {

    private static final String TEXT_PULLING = "下拉可以刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";

    private final TextView titleText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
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

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        setGravity(style == SpinnerStyle.Scale ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return this;
    }

    /** Being pulled: shows whether letting go now starts a refresh. */
    public void onPulling(boolean releaseToRefresh) {
        titleText.setText(releaseToRefresh ? TEXT_RELEASE : TEXT_PULLING);
    }

    public void onRefreshing() {
        titleText.setText(TEXT_REFRESHING);
    }

    public void onReset() {
        titleText.setText(TEXT_PULLING);
    }
}
