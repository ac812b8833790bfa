/*
 * Shows search results as rows with a nickname and a circular avatar, and reports a tapped user to
 * OnSelectListener.onItemClick. The bound ExportUserBase is stored as the row tag on each bind.
 * The click handler, made once per holder, flips that entity's checked flag before calling the
 * listener, so the listener sees the new value.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talk.entity.ExportUserBase;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadCircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SearchFirendsUserListAdapter extends ArrayWapperRecycleAdapter<ExportUserBase> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private ArrayList<ExportUserBase> header;
    public SearchFirendsUserListAdapter(Context context, OnSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    private OnSelectListener listener;

    public interface OnSelectListener {
        public void onItemClick(ExportUserBase data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Refreshed on every bind so the click handler, created once per holder, reads the item
        // currently shown.
        holder.itemView.setTag(getItem(position));

        MyViewHolder viewHolder = (MyViewHolder) holder;

        // Concatenating with "" turns a null nickname into the text "null" rather than passing
        // null to setText.
        viewHolder.title.setText("" + getItem(position).nickName);
        viewHolder.avatar.load(getItem(position).avatar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View thisItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.talk_searchfriend_list_item, parent, false);
        return new MyViewHolder(thisItem);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        AutoLoadCircleImageView avatar;
        TextView title;

        public MyViewHolder(View view) {
            super(view);
            avatar = (AutoLoadCircleImageView) view.findViewById(R.id.avatar);

            title = (TextView) view.findViewById(R.id.title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportUserBase data = (ExportUserBase) v.getTag();
                    if (data != null && listener != null) {
                        // Toggles the checked flag on the tagged entity, so repeated taps
                        // alternate it, for example false, true, false. Nothing here rebinds the
                        // row, so any visible change is left to the listener.
                        data.checked = !data.checked;
                        if (listener != null) {
                            listener.onItemClick(data);
                        }
                    }
                }
            });
        }
    }
}
