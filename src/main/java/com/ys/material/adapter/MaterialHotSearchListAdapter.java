/*
 * Shows hot search keywords in a RecyclerView, one text row per record. onCreateViewHolder builds
 * a holder whose single click handler reads the record from the row's tag. onBindViewHolder sets
 * that tag and the keyword text, so a tap passes the shown record to the OnClickListener given to
 * the constructor.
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
import com.ys.table.MaterialSearchRecord;

import core.adapter.ArrayWapperRecycleAdapter;

public class MaterialHotSearchListAdapter extends ArrayWapperRecycleAdapter<MaterialSearchRecord> {

    public static interface OnClickListener {
        public void onClick(MaterialSearchRecord data);
    }

    private OnClickListener listener;

    public MaterialHotSearchListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.keyword)
        TextView keyword;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Set up once per holder; the record comes from the tag refreshed on each bind, and
            // with no listener a tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialSearchRecord data = (MaterialSearchRecord) v.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MaterialHotSearchListAdapter.MyViewHolder myViewHolder = (MaterialHotSearchListAdapter.MyViewHolder) viewHolder;
        MaterialSearchRecord data = getItem(position);
        myViewHolder.itemView.setTag(data);
        myViewHolder.keyword.setText(data.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.material_search_list_item, viewGroup, false);
        return new MaterialHotSearchListAdapter.MyViewHolder(view);
    }
}
