/*
 * Bottom action bar for a news detail page, with a comment input area, a collect control and a
 * comment control, each forwarding taps to a NewsDetailBottomViewLinstener. Both constructors
 * inflate the layout, inject the fields and call init to wire the clicks. setData shows the
 * collect state and the comment and collect counts from an EXPLearningNewsDetail. Taps made before
 * a listener is set are ignored.
 */
package com.ys.learnnews.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.learnnews.entity.EXPLearningNewsDetail;

public class NewsDetailBottomView extends LinearLayout {

    @ViewInject(R.id.comment_edit)
    View comment_edit;

    @ViewInject(R.id.collect_img)
    ImageView collect_img;
    @ViewInject(R.id.comment_img)
    View comment_img;

    @ViewInject(R.id.comment_tv)
    TextView comment_tv;
    @ViewInject(R.id.collect_tv)
    TextView collect_tv;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public NewsDetailBottomView(Context context) {
        super(context);
        inflate(context, R.layout.news_detail_bottomview, this);
        x.view().inject(this);
        init();
    }


    public void setNewsDetailBottomViewLinstener(NewsDetailBottomViewLinstener newsDetailBottomViewLinstener) {
        this.newsDetailBottomViewLinstener = newsDetailBottomViewLinstener;
    }

    public NewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.news_detail_bottomview, this);
        x.view().inject(this);
        init();
    }


    /**
     * Collect and comment taps are bound on the enclosing layouts looked up by id rather than on
     * the icons.
     */
    private void init() {

        comment_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBottomViewLinstener != null)
                    newsDetailBottomViewLinstener.onWriteCommentClick();
            }
        });


        findViewById(R.id.collect_lay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBottomViewLinstener != null)
                    newsDetailBottomViewLinstener.onCollectClick();
            }
        });


        findViewById(R.id.comment_lay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBottomViewLinstener != null)
                    newsDetailBottomViewLinstener.onCommentClick();
            }
        });
    }

    /**
     * Null until setNewsDetailBottomViewLinstener is called; every click handler checks it.
     */
    NewsDetailBottomViewLinstener newsDetailBottomViewLinstener;

    public void setData(EXPLearningNewsDetail data) {

        setCollect(data.collected);
        // Both counts are shown as plain numbers via string concatenation.
        comment_tv.setText(data.comment_count + "");
        collect_tv.setText(data.collect + "");
    }


    /**
     * Takes a boxed Boolean that is unboxed here, so it must not be null; true shows the red icon,
     * false the plain one.
     */
    public void setCollect(Boolean isCollect) {
        if (isCollect) {
            collect_img.setImageResource(R.drawable.icon_collect_red);
        } else {
            collect_img.setImageResource(R.drawable.icon_collect);
        }
    }


    /**
     * Implementers receive onWriteCommentClick from the input area, and onCollectClick and
     * onCommentClick from their layouts.
     */
    public interface NewsDetailBottomViewLinstener {

        void onWriteCommentClick();

        void onCollectClick();

        void onCommentClick();

        void onShareClick();

    }


}
