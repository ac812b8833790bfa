/*
 * Shows group entities in a RecyclerView. Holders are created with a click handler attached once,
 * and each bind stores the current group on itemView under a layout-keyed tag. The click handler
 * reads that tag, so taps always report the group the row currently shows. Binding fills the name,
 * description, member count and logo, and shows the owner marker only for groups the user owns.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talk.entity.ExportImGroupListEntity;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class ImGroupListAdapter extends ArrayWapperRecycleAdapter<ExportImGroupListEntity> {

    private SlidingDeleteMenu currentMenu;

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    OnClickListener listener;

    /**
     * Receives the tapped group; if the listener is null, taps are ignored.
     */
    public interface OnClickListener {
        void onClick(ExportImGroupListEntity enPackage);
    }

    public ImGroupListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ExportImGroupListEntity item = getItem(i);
        // Reset on every bind, because the holder may have shown another group before being
        // reused.
        holder.itemView.setTag(R.layout.talk_im_group_list_items, item);
        // own_tv also carries the entity in its plain tag; the row click handler uses the keyed
        // tag on itemView instead.
        holder.own_tv.setTag(item);
        holder.name.setText(item.name);
        holder.description.setText(item.description);
        // Concatenating with "" passes text to setText; an int would be read as a string resource
        // id.
        holder.attention_info.setText("" + item.members);
        holder.logo.load(item.logoUrl);
        // Both states are set explicitly so a reused holder does not keep the marker from an owned
        // group.
        if (item.groupOwner)
            holder.own_tv.setVisibility(View.VISIBLE);
        else
            holder.own_tv.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.talk_im_group_list_items, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        AutoLoadImageView logo;
        TextView name;
        TextView description;
        TextView own_tv;
        TextView attention_info;

        public MyViewHolder(View itemView) {
            super(itemView);
            logo = ((AutoLoadImageView) itemView.findViewById(R.id.logo));
            name = ((TextView) itemView.findViewById(R.id.name));
            description = ((TextView) itemView.findViewById(R.id.description));
            own_tv = ((TextView) itemView.findViewById(R.id.own_tv));
            attention_info = ((TextView) itemView.findViewById(R.id.attention_info));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportImGroupListEntity enPackage = ((ExportImGroupListEntity) v.getTag(R.layout.talk_im_group_list_items));
                    if (listener != null) listener.onClick(enPackage);
                }
            });
        }

    }

}
