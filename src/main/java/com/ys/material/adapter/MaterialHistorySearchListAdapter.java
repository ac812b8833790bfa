/*
 * Lists past material search keywords in an adapter-view list, one text row per record, and passes
 * the tapped record to the OnClickListener. getView inflates a row only when none can be reused. A
 * MyViewHolder based on RecyclerView.ViewHolder keeps the keyword view and the row's click
 * handler.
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

import core.adapter.ArrayWapperAdapter;

public class MaterialHistorySearchListAdapter extends ArrayWapperAdapter<MaterialSearchRecord> {

    public static interface OnClickListener {
        public void onClick(MaterialSearchRecord data);
    }

    private OnClickListener listener;

    public MaterialHistorySearchListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.keyword)
        TextView keyword;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // getView sets the row's plain tag to the bound record, so this handler, made once,
            // reports whichever record the row shows now.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialHistorySearchListAdapter.MyViewHolder myViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.material_search_history_list_item, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            // The holder is stored under a keyed tag, with the layout id as the key, because
            // getView uses the row's plain tag for the data record.
            convertView.setTag(R.layout.material_search_history_list_item, myViewHolder);
        } else {
            myViewHolder = (MaterialHistorySearchListAdapter.MyViewHolder) convertView.getTag(R.layout.material_search_history_list_item);
        }

        MaterialSearchRecord data = getItem(position);
        myViewHolder.itemView.setTag(data);
        myViewHolder.keyword.setText(data.getName());
        return convertView;
    }
}
