/*
 * Shows material entries in a RecyclerView, one card each with a title, support count, author name
 * and avatar, a cover image and an optional tag icon. Holders are created in onCreateViewHolder
 * with a single row click handler. That handler reads the bound item from the row's tag and passes
 * it to the OnClickListener given to the constructor.
 */
package com.ys.material.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.material.entity.EXPMaterialList;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadCircleImageView;
import core.windget.AutoLoadImageView;

public class MaterialGridListAdapter extends ArrayWapperRecycleAdapter<EXPMaterialList> {

    public static interface OnClickListener {
        public void onClick(EXPMaterialList data);
    }

    private OnClickListener listener;

    public MaterialGridListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
        // Tells RecyclerView that each item's id from getItemId stays fixed for that item, which
        // lets it match views to items across full data changes.
        setHasStableIds(true);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(com.hx.huanxin.R.id.title)
        TextView title;

        @ViewInject(R.id.support)
        TextView support;

        @ViewInject(R.id.header_image)
        AutoLoadCircleImageView header_image;

        @ViewInject(com.hx.huanxin.R.id.icon)
        AutoLoadImageView icon;

        @ViewInject(R.id.user_name)
        TextView user_name;

        @ViewInject(R.id.materialTag_icon)
        AutoLoadCircleImageView materialTag_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // The row's tag, set in onBindViewHolder, gives the item this reused holder currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPMaterialList data = (EXPMaterialList) v.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MaterialGridListAdapter.MyViewHolder myViewHolder = (MaterialGridListAdapter.MyViewHolder) viewHolder;
        EXPMaterialList data = getItem(position);
        myViewHolder.itemView.setTag(data);
        myViewHolder.title.setText("" + data.title);
        myViewHolder.support.setText("" + data.suport);
        // The author avatar loads with the app icon as its fallback image, and concatenating with
        // an empty string turns the field into text.
        myViewHolder.header_image.load("" + data.avatar, R.drawable.app_icon);
        myViewHolder.icon.load("" + data.cover);
        myViewHolder.user_name.setText("" + data.user_name);
        // Both branches set visibility because holders are reused; without the GONE branch, a row
        // with no tag icon could keep the icon shown for an earlier item.
        if (!CommonUtil.isNullOrEmpty(data.user_material_tag_icon)) {
            myViewHolder.materialTag_icon.load(data.user_material_tag_icon);
            myViewHolder.materialTag_icon.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.materialTag_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.material_grid_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }
}
