/*
 * Fills a ListView-style list of past search keywords, reusing recycled row views through a holder
 * kept on each view. getView inflates a row only when no view is offered for reuse. It then binds
 * the record's name and stores the record as the row's tag, which the holder's click handler hands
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

import core.adapter.ArrayWapperAdapter;

public class LearningNewsHistorySearchListAdapter extends ArrayWapperAdapter<LearningNewsSearchRecord> {


    public  interface  OnClickListener{
        void onClick(LearningNewsSearchRecord bean);
    }

    /**
     * May be null, in which case row clicks are ignored.
     */
    private OnClickListener listener;
    public LearningNewsHistorySearchListAdapter(Context context,  OnClickListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.material_search_history_list_item, parent, false);
            holder =  new MyViewHolder(convertView);
            // The holder is stored under a keyed tag so that the setTag(data) call below, which
            // uses the plain tag, does not overwrite it.
            convertView.setTag(R.layout.material_search_history_list_item, holder);
        }else{
            holder = (MyViewHolder) convertView.getTag(R.layout.material_search_history_list_item);
        }
        LearningNewsSearchRecord data = (LearningNewsSearchRecord) getItem(position);
        // holder.itemView is the same view as convertView, so this plain tag is what the click
        // handler reads.
        holder.itemView.setTag(data);
        holder.keyword.setText(data.getName());
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only as a container for the injected keyword view; this
     * adapter never hands it to a RecyclerView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.keyword)
        TextView keyword;


        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LearningNewsSearchRecord data =(LearningNewsSearchRecord) v.getTag();
                    if(listener!=null){
                        listener.onClick(data);
                    }
                }
            });

        }
    }
}
