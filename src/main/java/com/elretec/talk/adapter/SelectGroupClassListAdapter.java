/*
 * Lists group classes for picking one, with each row's controls chosen from childCount and isLast.
 * onBindViewHolder tags the row and its select_og and next_og views with the bound ImGroupClass
 * and sets their visibility. The handlers made once in MyViewHolder read that tag and call
 * onSelected or onItemClick. A row tap acts only when childCount is below 0, leaving rows with a
 * known child count to the two buttons.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talk.entity.ImGroupClass;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SelectGroupClassListAdapter extends ArrayWapperRecycleAdapter<ImGroupClass> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private ArrayList<ImGroupClass> header;
    public SelectGroupClassListAdapter(Context context, OnSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    private OnSelectListener listener;

    /**
     * onSelected is called from select_og or from a row tap on an isLast item; onItemClick is
     * called from next_og or from a row tap on any other item.
     */
    public interface OnSelectListener {
        public void onSelected(ImGroupClass data);

        public void onItemClick(ImGroupClass aClass);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(getItem(position));

        MyViewHolder viewHolder = (MyViewHolder) holder;

        ImGroupClass item = getItem(position);
        viewHolder.next_og.setTag(item);
        viewHolder.select_og.setTag(item);

        viewHolder.title.setText("" + item.name);
        // A childCount of -1 hides both buttons, 0 shows only select_og (next_og becomes INVISIBLE
        // and keeps its space), and a positive count shows both. For example, childCount 3 shows
        // select and next, and -2 falls into the inner else and shows select only.
        if(item.childCount != -1){
            if(item.childCount > 0){
                viewHolder.next_og.setVisibility(View.VISIBLE);
                viewHolder.select_og.setVisibility(View.VISIBLE);
            }else{
                viewHolder.next_og.setVisibility(View.INVISIBLE);
                viewHolder.select_og.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.next_og.setVisibility(View.INVISIBLE);
            viewHolder.select_og.setVisibility(View.INVISIBLE);
        }
        // isLast only decides the arrow here; it does not affect which buttons are shown.
        if(item.isLast){
            viewHolder.arrow_r.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.arrow_r.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View thisItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.talk_selectgroupclass_list_item, parent, false);
        return new MyViewHolder(thisItem);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        View arrow_r;
        TextView select_og;
        TextView next_og;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            arrow_r = view.findViewById(R.id.arrow_r);

            select_og = (TextView) view.findViewById(R.id.select_og);
            next_og = (TextView) view.findViewById(R.id.next_og);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImGroupClass data = (ImGroupClass) v.getTag();
                    // Rows whose childCount is 0 or more ignore the row tap and rely on the
                    // buttons. With a childCount of -1, the row tap calls onSelected when isLast
                    // is set and onItemClick otherwise.
                    if(data.childCount >= 0){
                        return;
                    }
                    if (data != null && listener != null) {
                        if(data.isLast){
                            listener.onSelected(data);
                        }else{
                            listener.onItemClick(data);
                        }
                    }
                }
            });

            select_og.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // select_og always reports onSelected whatever isLast is, but bind shows it
                    // only when childCount is not -1.
                    ImGroupClass data = (ImGroupClass) v.getTag();
                    if (data != null && listener != null) {
                        listener.onSelected(data);
                    }
                }
            });

            next_og.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // next_og always reports onItemClick, and bind shows it only for a positive
                    // childCount.
                    ImGroupClass data = (ImGroupClass) v.getTag();
                    if (data != null && listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }
    }
}
