/*
 * Builds a list header with a points counter, a publish link and a search icon, each opening its
 * own activity when tapped. Every time the header is attached to a window it shows the cached user
 * points and then reloads them from the server. The most recently constructed header is kept in a
 * static field, which is cleared again on detach.
 */
package com.ys.user.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.activity.activity.PubActivity;
import com.ys.entity.EXPUserPointInfo;
import com.ys.learnnews.activity.LearningNewsSearchListActivity;
import com.ys.user.activity.UserIntegralActivity;

/**
 * 公共listview有为的头
 */
public class CommonHeaderView extends LinearLayout {

    View integral_lay;
    TextView integral_tv;
    TextView pub_tv;
    ImageView search_img;
    /**
     * Set by every constructor call and nulled when any instance detaches, so with two headers
     * alive it can be null while one is still on screen.
     */
    public static CommonHeaderView commonHeaderView;

    public CommonHeaderView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.materia_recommend_list_fragment_header, this);
        // In editor preview neither the fields nor the listeners are set up.
        if (!isInEditMode()) {
            integral_lay = findViewById(R.id.integral_lay);
            pub_tv = (TextView) findViewById(R.id.pub_tv);
            integral_tv = (TextView) findViewById(R.id.integral_tv);
            search_img = (ImageView) findViewById(R.id.search_img);

            findViewById(R.id.integral_lay).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserIntegralActivity.toActivity(getContext());
                }
            });
            findViewById(R.id.pub_tv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PubActivity.toActivity(context, "");
                }
            });
            findViewById(R.id.search_img).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LearningNewsSearchListActivity.toActivity(context);
                }
            });
        }
        // Assigned even in edit mode, outside the guard.
        commonHeaderView = this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes on every attach, so returning to the screen reloads the points.
        refreshData();
    }

    @Override
    protected void onDetachedFromWindow() {
        commonHeaderView = null;
        super.onDetachedFromWindow();
    }


    /**
     * 刷新数据
     */
    public void refreshData() {
        // Shows the cached points at once, then overwrites them when the server load completes;
        // the callback reads the static userPointInfo rather than its `data` argument.
        if (EXPUserPointInfo.userPointInfo != null) {
            integral_tv.setText(EXPUserPointInfo.userPointInfo.integral + "");
        }
        EXPUserPointInfo.loadFromServer(new EXPUserPointInfo.OnloadCompleteListener() {
            @Override
            public void complete(EXPUserPointInfo data) {
                integral_tv.setText(EXPUserPointInfo.userPointInfo.integral + "");
            }
        });
    }
}
