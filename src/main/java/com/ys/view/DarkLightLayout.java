/*
 * Wraps an existing view in a FrameLayout that also holds a translucent black overlay. The wrapper
 * takes the view's place at the same index and with the same layout params. showDark and hideDark
 * switch the overlay's visibility, posting to the UI thread when called from another thread.
 */
package com.ys.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 添加背景颜色，去掉背景颜色
 */
public class DarkLightLayout extends FrameLayout {
    private LayoutInflater mInflater;
    private View mContentView;
    private View darkView;

    /**
     * The view must already have a ViewGroup parent, or getChildCount fails on null. The overlay
     * is added after the content, so it is drawn on top. It starts visible, as new views do, so
     * the content is darkened until hideDark is called.
     */
    public static DarkLightLayout darkView(View view) {
        int position = 0;
        //新建一个容器来作为父组件
        ViewGroup contentParent = (ViewGroup) view.getParent();//获取contentView的父组件
        int count = contentParent.getChildCount();//父组件中子组件的个数

        View oldContent = view;
        for (int i = 0; i < count; i++) {
            if (contentParent.getChildAt(i) == oldContent) {//获得oldContent在父组件中的索引位置
                position = i;
                break;
            }
        }

        // 得到contentView的布局参数, 要在它移入新容器之前
        ViewGroup.LayoutParams layoutParams = oldContent.getLayoutParams();
        //把原来的内容去掉
        contentParent.removeView(oldContent);

        DarkLightLayout darkLightLayout = new DarkLightLayout(view.getContext());
        //暗色的背景
        View darkView = new View(view.getContext());
        darkView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        darkView.setBackgroundColor(Color.parseColor("#60000000"));

        darkLightLayout.setmContentView(oldContent);//设置原来的view
        darkLightLayout.setDarkView(darkView);//设置暗背景View

        // 给父容器添加容器
        contentParent.addView(darkLightLayout, position, layoutParams);
        return darkLightLayout;
    }

    public DarkLightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);

    }

    public DarkLightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DarkLightLayout(Context context) {
        this(context, null);
    }

    public void showDark() {
        if (isMainThread()) {
            // Only the overlay is made visible; the content stays visible beneath it.
            showView(darkView);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showView(darkView);
                }
            });
        }
    }

    public void hideDark() {
        if (isMainThread()) {
            // The content is shown and the overlay made INVISIBLE, so it keeps its place in the
            // layout but draws nothing.
            showView(mContentView);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showView(mContentView);
                }
            });
        }
    }

    /**
     * 隐藏/显示暗色的视图
     *
     * @param view 要进行显示的View
     */
    private void showView(View view) {
        // Views other than the overlay or the content are ignored.
        if (view == null) {
            return;
        }
        if (view == darkView) {
            darkView.setVisibility(VISIBLE);
        } else if (view == mContentView) {
            mContentView.setVisibility(VISIBLE);
            if (darkView != null) {
                darkView.setVisibility(INVISIBLE);
            }

        }

    }

    /**
     * 是否是主线程
     */
    private boolean isMainThread() {
        // Only the main thread's looper equals getMainLooper; threads without a looper get null
        // and count as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void setmContentView(View mContentView) {
        this.mContentView = mContentView;
        // The indexOfChild check keeps repeated calls with the same view from adding it a second
        // time.
        if (indexOfChild(mContentView) == -1) {
            addView(mContentView);
        }
    }

    public void setDarkView(View darkView) {
        this.darkView = darkView;
        // As with the content, a view that is already a child is kept rather than added again.
        if (indexOfChild(darkView) == -1) {
            addView(darkView);
        }
    }

}
