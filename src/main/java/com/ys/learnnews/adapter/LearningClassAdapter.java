/*
 * Shows a list of EXPLearningClass entries where the selected one gets white text and the selected
 * view state. The selected flag is stored on each data object, so the bindings follow the data
 * rather than the views. A click clears the previous selection, marks the clicked entry, rebinds
 * the list and then tells the listener.
 */
package com.ys.learnnews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hx.huanxin.R;
import com.ys.learnnews.entity.EXPLearningClass;

import core.adapter.ArrayWapperRecycleAdapter;

public class LearningClassAdapter extends ArrayWapperRecycleAdapter<EXPLearningClass> {
    private OnitemClick listener;

    public LearningClassAdapter(Context context, OnitemClick clickListener) {
        super(context);
        this.listener = clickListener;
    }

    /**
     * Last entry marked by a click, used to clear its flag on the next click without scanning the
     * list.
     */
    EXPLearningClass selectedData;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        EXPLearningClass data = getItem(position);
        myViewHolder.title.setText(data.className);
        // The click listener in the holder reads this tag, so a recycled row reports the entry it
        // currently shows.
        myViewHolder.itemView.setTag(data);
        if (data.selected) {
            myViewHolder.title.setTextColor(Color.WHITE);
            myViewHolder.itemView.setSelected(true);
        } else {
            myViewHolder.title.setTextColor(getContext().getResources().getColor(R.color.black));
            myViewHolder.itemView.setSelected(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(alfandroid.dzuo.net.R.layout.articlecategory_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningClass data = (EXPLearningClass) v.getTag();
                    if (listener != null) {
                        // Before any click, selectedData is null, so every item is scanned to
                        // clear a selection that came with the data. After that, only the
                        // remembered entry is cleared. Selection changes only when a listener was
                        // supplied.
                        if (selectedData != null) {
                            selectedData.selected = false;
                        } else {
                            for (EXPLearningClass dataJson : getmObjects()) {
                                if (dataJson.selected) {
                                    dataJson.selected = false;
                                }
                            }
                        }
                        data.selected = true;
                        selectedData = data;
                        // Rebinds every row so the old selection loses its highlight before the
                        // listener runs.
                        notifyDataSetChanged();
                        listener.onclick(data);
                        notifyItemChanged(LearningClassAdapter.this.getPosition(data));
                    }
                }
            });
        }
    }


    public interface OnitemClick {
        public void onclick(EXPLearningClass data);
    }
}
