/*
 * Shows a swipeable BGABanner of advert images inflated from a layout, one image view per
 * TopAdvertJson. setData builds the views and starts each image load from the advert's URL. A tap
 * looks up the advert by its index and passes it to the optional click listener.
 */
package com.ys.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.entity.TopAdvertJson;

import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class CBannerView extends LinearLayout {

    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    OnImageClickListener onImageClickListener;


    public interface OnImageClickListener {
        void onClick(TopAdvertJson vo);
    }

    public CBannerView(Context context) {
        this(context, null);
    }


    public CBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.c_view_banner, this);
        // Injection must come after inflate, because the banner field is filled from the inflated
        // children.
        x.view().inject(this);

        // The default height is 0.6 of the width unless setHeightRatio replaces it.
        mBGABanner.setHeightRatio(0.6);
    }

    public void setHeightRatio(float ratio) {
        mBGABanner.setHeightRatio(ratio);
        // requestLayout makes an already shown banner measure again with the new ratio.
        mBGABanner.requestLayout();
    }

    public void setData(List<TopAdvertJson> bannerInfos) {
        List<View> views = getViews(bannerInfos);
        int count = views.size();
        // getViews makes exactly one view per advert in the same order, so index i pairs each
        // image with its URL.
        for (int i = 0; i < count; i++) {
            AutoLoadImageView imageView = (AutoLoadImageView) views.get(i);
            imageView.load(bannerInfos.get(i).imageUrl);

        }
        mBGABanner.setViews(views);


    }

    private List<View> getViews(final List<TopAdvertJson> bannerInfos) {
        List<View> views = new ArrayList<>();

        for (int i = 0; i < bannerInfos.size(); i++) {
            AutoLoadImageView image = new AutoLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int postion = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The advert is read from the caller's list at tap time, so later changes to
                    // that list change what a tap reports. The listener is also read at tap time,
                    // so it can be set after setData.
                    TopAdvertJson vo = bannerInfos.get(postion);
                    if (onImageClickListener != null) {
                        onImageClickListener.onClick(vo);
                    }

                }
            });


            views.add(image);

        }
        return views;
    }


}
