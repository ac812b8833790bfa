/*
 * Extends the accessory list adapter with a separate detail item layout used by default, while
 * keeping the parent's binding and click handling. Setting smallModel to true switches new rows
 * back to the parent's layout.
 */
package com.ys.material.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MaterialAccessoryDetailListAdapter extends MaterialAccessoryListAdapter {

    public Boolean smallModel = false;

    public MaterialAccessoryDetailListAdapter(Context context, OnClickListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (!smallModel) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.material_accessory_detail_list_item, viewGroup, false);
            // The detail layout must contain every view id MyViewHolder injects, because its
            // constructor calls methods on those views.
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        } else {
            return super.onCreateViewHolder(viewGroup, i);
        }
    }
}
