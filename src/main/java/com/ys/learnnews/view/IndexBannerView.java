/*
 * Wraps a BGABanner carousel with a height ratio of 0.57 and fills it in one of two ways. setData
 * with a TopAdvertJson list builds one IndexBannerItemView per entry, with a click handler that
 * opens either a web page or an in-app module. setData with an int array builds plain
 * AutoLoadImageView slides and loads each array value into its slide. Both variants make this view
 * visible and replace the banner's pages.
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
import com.ys.entity.TopAdvertJson;
import com.ys.user.activity.WebUrlActivity;

import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class IndexBannerView extends LinearLayout {


    public IndexBannerView(Context context) {
        this(context, null);
    }

    public IndexBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
        mBGABanner.setHeightRatio(0.57);
    }

    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;

    public void setData(final List<TopAdvertJson> bannerInfos) {

        setVisibility(VISIBLE);
        List<View> views = getViews(bannerInfos);
        mBGABanner.setViews(views);

    }

    /**
     * Slides keep the list order; each click handler captures its own copy of the index, because
     * the anonymous class cannot capture the changing loop variable.
     */
    private List<View> getViews(final List<TopAdvertJson> bannerInfos) {

        List<View> views = new ArrayList<View>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            IndexBannerItemView image = new IndexBannerItemView(getContext());

            image.setData(bannerInfos.get(i));

            final int postion = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopAdvertJson data = bannerInfos.get(postion);
                    // Entries without model_name are links: an empty url or "#" does nothing, and
                    // any other url opens WebUrlActivity with the entry's title. Entries with
                    // model_name open the app module given by emAppMenuType, model_name and
                    // model_redirect.
                    if (CommonUtil.isNullOrEmpty(data.model_name)) {
                        if (CommonUtil.null2String(data.url).equals("#") || CommonUtil.isNullOrEmpty(data.url))
                            return;
                        WebUrlActivity.toActivity(getContext(), data.title, new String[]{data.url}, "true", "false");
                    } else {
                        TopAdvertJson.opnenAppModel(getContext(), data.emAppMenuType, data.model_name, data.model_redirect);
                    }
                }
            });
            views.add(image);

        }

        return views;
    }

    /**
     * The views are set on the banner before their images load; the loop can index the array by
     * view position because getViews makes exactly one view per element.
     */
    public void setData(final int[] bannerInfos) {
        setVisibility(VISIBLE);

        List<View> views = getViews(bannerInfos);
        mBGABanner.setViews(views);
        int count = views.size();
        for (int i = 0; i < count; i++) {
            ((AutoLoadImageView) views.get(i)).load(bannerInfos[i]);
        }
    }

    /**
     * These slides stretch their image with FIT_XY and get no click handler.
     */
    private List<View> getViews(final int[] bannerInfos) {

        List<View> views = new ArrayList<View>();
        for (int i = 0; i < bannerInfos.length; i++) {
            AutoLoadImageView image = new AutoLoadImageView(getContext());

            image.setScaleType(ImageView.ScaleType.FIT_XY);

            views.add(image);

        }
        return views;
    }


}
