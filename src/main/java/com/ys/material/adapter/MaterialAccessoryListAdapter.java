/*
 * Shows material accessories in a RecyclerView as image tiles with a bottom bar of download and
 * collect counts. Each holder gets its click handlers once, at creation, and setData stores the
 * current item as the tag of the item view and of the download and collect areas. The handlers
 * read that tag back, so a reused holder reports whichever item it shows now. Clicks go to the
 * OnClickListener given to the constructor and are dropped when it is null. hideBottom is shared
 * by all rows and is read at bind time.
 */
package com.ys.material.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.material.entity.EXPMaterialAccessory;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

public class MaterialAccessoryListAdapter extends ArrayWapperRecycleAdapter<EXPMaterialAccessory> {


    /**
     * Affects only rows bound after the call; rows already on screen keep their bar until they are
     * bound again.
     */
    public void setHideBottom(Boolean hideBottom) {
        this.hideBottom = hideBottom;
    }

    Boolean hideBottom = false;

    private OnClickListener listener;

    public MaterialAccessoryListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        // getItem comes from the base adapter, and setData refreshes every view of the reused
        // holder.
        EXPMaterialAccessory data = getItem(i);
        myViewHolder.setData(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.material_accessory_list_item, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(com.hx.huanxin.R.id.image)
        AutoLoadImageView image;

        @ViewInject(R.id.bottom_lay)
        View bottom_lay;

        @ViewInject(R.id.down_lay)
        View down_lay;

        @ViewInject(R.id.down_count_tv)
        TextView down_count_tv;

        @ViewInject(R.id.collect_lay)
        View collect_lay;

        @ViewInject(R.id.collect_tv)
        TextView collect_tv;


        @ViewInject(R.id.collect_img)
        ImageView collect_img;

        public MyViewHolder(final View itemView) {
            super(itemView);
            // Injection has to come first because the listeners below and the alpha change call
            // methods on the injected views.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the item stored by the last setData call on this holder.
                    EXPMaterialAccessory data = (EXPMaterialAccessory) view.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }

                }
            });

            down_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPMaterialAccessory data = (EXPMaterialAccessory) view.getTag();
                    if (listener != null) {
                        listener.onDownload(data);
                    }
                }
            });

            collect_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPMaterialAccessory data = (EXPMaterialAccessory) view.getTag();
                    if (listener != null) {
                        listener.onCollect(data);
                    }
                }
            });

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // mutate gives this row's background its own drawable state, so the alpha of 160 out
            // of 255 does not affect other views that share the same drawable.
            bottom_lay.getBackground().mutate().setAlpha(160);
        }


        public void setData(EXPMaterialAccessory data) {
            collect_lay.setTag(data);
            down_lay.setTag(data);
            itemView.setTag(data);
            collect_tv.setText("" + data.collect);
            down_count_tv.setText("" + data.down_count);
            image.load("" + data.url);
            if(hideBottom){
                bottom_lay.setVisibility(View.GONE);
            } else {
                bottom_lay.setVisibility(View.VISIBLE);
            }
            // The filled icon is chosen when CommonUtil.null2Boolean returns true for collected;
            // otherwise the outline icon is shown.
            if (CommonUtil.null2Boolean(data.collected)) {
                collect_img.setImageResource(R.drawable.icon_collect_white_fill);
            } else {
                collect_img.setImageResource(R.drawable.icon_collect_white);
            }
        }
    }


    /**
     * Receives the accessory bound to the row for a tile tap, a download tap and a collect tap.
     */
    public interface OnClickListener {
        void onClick(EXPMaterialAccessory data);

        void onDownload(EXPMaterialAccessory data);

        void onCollect(EXPMaterialAccessory data);
    }
}
