/*
 * Shows hot search keywords in a RecyclerView, one text row per record. onCreateViewHolder
 * inflates the row, and the holder attaches a click handler once. onBindViewHolder puts the
 * record's name into the row and stores the record as the row tag, which the handler later passes
 * to the OnClickListener.
 */
package com.ys.learnnews.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.learnnews.entity.LearningNewsSearchRecord;

import core.adapter.ArrayWapperRecycleAdapter;

public class LearningNewsHotSearchListAdapter extends ArrayWapperRecycleAdapter<LearningNewsSearchRecord> {


    public  interface  OnClickListener{
        void onClick(LearningNewsSearchRecord bean);
    }

    /**
     * May be null; clicks are then ignored.
     */
    private OnClickListener listener;
    public LearningNewsHotSearchListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.keyword)
        TextView keyword;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Attached once per holder. Because it reads the item from the tag, a recycled row
            // reports whichever record it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LearningNewsSearchRecord data = (LearningNewsSearchRecord)v.getTag();
                    if(listener!=null){
                        listener.onClick(data);
                    }
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        LearningNewsSearchRecord data = (LearningNewsSearchRecord) getItem(position);
        // Must be set on every bind, since the click handler relies on it.
        viewHolder.itemView.setTag(data);
        viewHolder.keyword.setText(data.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_search_list_item, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);
        return holder;
    }
}
