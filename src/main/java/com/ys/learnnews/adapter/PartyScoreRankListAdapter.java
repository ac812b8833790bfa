/*
 * Shows ScoreRank entries in a RecyclerView, one row each with the name, the average integral and
 * a rank number taken from the row position. During binding the item is stored as the row's view
 * tag, and a tap reads it back and passes it to the listener given at construction.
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
import com.ys.learnnews.entity.ScoreRank;

import core.adapter.ArrayWapperRecycleAdapter;

public class PartyScoreRankListAdapter extends ArrayWapperRecycleAdapter<ScoreRank> {
    private final OnClickListener listener;

    public PartyScoreRankListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.partyScore)
        TextView partyScore;

        @ViewInject(R.id.rank)
        TextView rank;
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag holds the item set in onBindViewHolder for this row.
                    ScoreRank data = (ScoreRank) v.getTag();
                    if (listener != null) {
                        listener.onclick(data);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        // Binds by plain position because this adapter has no header row.
        ScoreRank data = getItem(position);
        myViewHolder.itemView.setTag(data);
        myViewHolder.title.setText(data.getName() + "");

        myViewHolder.partyScore.setText(data.getAvgIntegral() + "");

        // The rank is position + 1, so the first row shows 1; the adapter does no sorting, so the
        // list must already be in rank order.
        myViewHolder.rank.setText((position+1) + "");


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.party_scorerank_list_item, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    public interface OnClickListener {
        void onclick(ScoreRank data);
    }
}
