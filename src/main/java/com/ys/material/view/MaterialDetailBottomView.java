/*
 * Bottom bar of a material detail screen whose comment box, when tapped, tells an optional
 * listener that the user wants to write a comment.
 */
package com.ys.material.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MaterialDetailBottomView extends LinearLayout {
    /**
     * May stay null, in which case taps are ignored; it is read at tap time, so it can be set
     * after construction.
     */
    BottomViewLinstener bottomViewLinstener;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setBottomViewLinstener(BottomViewLinstener BottomViewLinstener) {
        this.bottomViewLinstener = BottomViewLinstener;
    }

    public interface BottomViewLinstener {
        public void onWriteCommentClick();
    }

    @ViewInject(R.id.comment_edit)
    View comment_edit;

    public MaterialDetailBottomView(Context context) {
        this(context, null);
    }


    public MaterialDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.material_detail_bottom_view, this);
        x.view().inject(this);
        init();
    }

    /**
     * Must run after injection, since comment_edit is only bound by x.view().inject.
     */
    private void init() {
        comment_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomViewLinstener != null) {
                    bottomViewLinstener.onWriteCommentClick();
                }
            }
        });

    }
}
