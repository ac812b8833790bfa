/*
 * Single banner slide that inflates an image with an overlaid title, injects both through xUtils,
 * and lets setData fill them from one TopAdvertJson entry.
 */
package com.ys.learnnews.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.entity.TopAdvertJson;

import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

public class IndexBannerItemView extends LinearLayout {

    public IndexBannerItemView(Context context) {
        this(context, null);
    }

    public IndexBannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.index_banner_item_view, this);
        x.view().inject(this);
        // mutate gives this view its own background drawable, so the alpha of 100 out of 255 does
        // not change other views sharing that resource.
        title.getBackground().mutate().setAlpha(100);
    }

    @ViewInject(R.id.photo)
    AutoLoadImageView photo;
    @ViewInject(com.hx.huanxin.R.id.title)
    TextView title;

    public void setData(TopAdvertJson bannerInfo) {
        photo.load(bannerInfo.imageUrl + "");

        // The title is hidden when empty and cut at 19 characters otherwise, so a 25-character
        // title shows its first 19 followed by three dots.
        if (!CommonUtil.isNullOrEmpty(bannerInfo.title)) {
            title.setVisibility(VISIBLE);
        } else {
            title.setVisibility(GONE);
        }
        if (CommonUtil.null2String(bannerInfo.title).length() > 19) {
            title.setText(bannerInfo.title.substring(0, 19) + "...");
        } else
            title.setText(bannerInfo.title + "");
    }
}
