/*
 * Image carousel for news items: setData builds one AutoLoadImageView per EXPNews, tags the view
 * with its item, hands the views to a BGABanner and loads each item's photo. A listener passed to
 * setOnClickListener is attached to the slides rather than to this layout, so the handler can read
 * the clicked news item from the view's tag.
 */
package com.ys.learnnews.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.learnnews.entity.EXPNews;

import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsBannerView extends LinearLayout {

    public NewsBannerView(Context context) {
        super(context);

        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
    }

    public NewsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
    }

    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;


    public void setData(final List<? extends EXPNews> bannerInfos) {
        setVisibility(VISIBLE);
        // With two or fewer items, for example a single one, auto-play is stopped.
        if (bannerInfos.size() <= 2) {

            mBGABanner.forceStopAutoPlay();
        }
        List<View> views = getViews(bannerInfos);
        mBGABanner.setViews(views);


        int count = views.size();

        for (int i = 0; i < count; i++) {
            ((AutoLoadImageView) views.get(i)).load(bannerInfos.get(i).photo);
        }
    }

    private List<View> getViews(final List<? extends EXPNews> bannerInfos) {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            AutoLoadImageView image = new AutoLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setTag(bannerInfos.get(i));

            views.add(image);

            if (onClickListener != null)
                image.setOnClickListener(onClickListener);
        }
        return views;
    }

    /**
     * Only slides built by later setData calls receive this listener, so it must be set before
     * setData.
     */
    private OnClickListener onClickListener;

    /**
     * Overridden to store the listener for the slides instead of registering it on this layout.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }
}
