/*
 * Shows a horizontally paged image banner whose items are fetched from the server each time the
 * view is attached to a window. onAttachedToWindow requests the list for a fixed banner slot.
 * setData then turns that list into one image view per entry through getViews and hands the views
 * to the banner widget. A failed request hides the whole view, and a successful one makes it
 * visible again. Tapping an image may open a web share screen for that entry.
 */
package com.ys.material.view;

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
import com.ys.entity.service.CommonService;
import com.ys.user.activity.WebShareActivity;

import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.PostResultListener;
import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class MaterialBannerView extends LinearLayout {
    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;

    public MaterialBannerView(Context context) {
        this(context, null);
    }

    public MaterialBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.material_banner_view, this);
        // Injection and the height ratio run only outside layout preview, so in the editor
        // mBGABanner stays unbound.
        if (!isInEditMode()) {
            x.view().inject(this);
            mBGABanner.setHeightRatio(0.2);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so detaching and reattaching fetches the banner items again and
        // replaces them.
        CommonService.intBannerData("material_index", new PostResultListener<List<TopAdvertJson>>() {
            @Override
            public void success(CoreDomain coreDomain, final List<TopAdvertJson> data) {
                setVisibility(View.VISIBLE);
                setData(data);
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                setVisibility(View.GONE);
            }

            @Override
            public void error(String message) {
                setVisibility(View.GONE);

            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setData(final List<TopAdvertJson> bannerInfos) {
        List<View> views = getViews(bannerInfos);
        // getViews builds exactly one view per list entry, so index i addresses the matching entry
        // in bannerInfos; an empty list yields no views.
        int count = views.size();
        for (int i = 0; i < count; i++) {
            ((AutoLoadImageView) (views.get(i))).load(bannerInfos.get(i).imageUrl);
        }
        mBGABanner.setViews(views);
    }

    private List<View> getViews(final List<TopAdvertJson> bannerInfos) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            AutoLoadImageView image = new AutoLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Captured index; the click reads the entry from bannerInfos when the image is tapped,
            // not when the view is built.
            final int postion = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopAdvertJson vo = bannerInfos.get(postion);
                    // A tap opens the share screen only when model_name is empty and url is
                    // neither empty nor "#"; it passes the entry's title, url, share fields and
                    // image url.
                    if (!CommonUtil.isNullOrEmpty(vo.model_name)) {
                    } else {
                        if (CommonUtil.null2String(vo.url).equals("#") || CommonUtil.isNullOrEmpty(vo.url)) {
                        } else {
                            WebShareActivity.toActivity(getContext(), vo.title, new String[]{vo.url}, "true", vo.share_title, vo.share_content, vo.shareUrl, vo.imageUrl);
                        }
                    }
                }
            });
            views.add(image);
        }
        return views;
    }
}
