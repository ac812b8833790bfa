/*
 * Binds group entities into list rows, reusing each inflated row through a holder kept in the
 * row's plain tag. On every bind, the row's current entity is stored in a second tag keyed by the
 * layout id. The click handler is attached once per inflated row and reads that keyed tag when the
 * row is tapped, so a recycled row reports the entity it shows now. The row's type label and its
 * background colour follow the official flag, and the owner marker appears only when groupOwner is
 * true.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talk.entity.ExportImGroupListEntity;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperAdapter;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class AttentionGroupListAdapter extends ArrayWapperAdapter<ExportImGroupListEntity> {

    private SlidingDeleteMenu currentMenu;

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    OnClickListener listener;

    /**
     * Receives the entity bound to the tapped row; if the adapter was built with a null listener,
     * taps are ignored.
     */
    public interface OnClickListener {
        void onClick(ExportImGroupListEntity enPackage);
    }

    public AttentionGroupListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }


    public class MyViewHolder {

        AutoLoadImageView logo;
        TextView name;
        TextView own_tv;
        TextView description;
        TextView official;
        TextView attention_info;


        public MyViewHolder(View itemView) {
            logo = ((AutoLoadImageView) itemView.findViewById(R.id.logo));
            name = ((TextView) itemView.findViewById(R.id.name));
            own_tv = ((TextView) itemView.findViewById(R.id.own_tv));
            description = ((TextView) itemView.findViewById(R.id.description));
            official = ((TextView) itemView.findViewById(R.id.official));
            attention_info = ((TextView) itemView.findViewById(R.id.attention_info));


            // The entity is read from the tag at click time instead of being captured here,
            // because this holder is reused for other positions once the row is recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportImGroupListEntity enPackage = ((ExportImGroupListEntity) v.getTag(R.layout.talk_attention_group_list_items));
                    if (listener != null) listener.onClick(enPackage);
                }
            });

        }

    }

    @Override
    public View getView(int posion, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a new row and holder are created
        // and the holder is kept in the plain tag for later reuse.
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.talk_attention_group_list_items, parent, false);
            holder = new MyViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = ((MyViewHolder) convertView.getTag());

        }

        // Keying this tag by the layout id keeps it apart from the holder in the plain tag, and it
        // is refreshed on every bind so clicks on recycled rows report the current item.
        convertView.setTag(R.layout.talk_attention_group_list_items, getItem(posion));

        ExportImGroupListEntity item = getItem(posion);
        holder.name.setText(item.name);
        holder.description.setText(item.description);
        // Appending the count to "" turns it into text; passing the int straight to setText would
        // make TextView treat it as a string resource id.
        holder.attention_info.setText("" + item.members);
        // Both branches set the text and the colour, so a recycled row never keeps the previous
        // item's label or background.
        if (item.official) {
            holder.official.setText("官方");
            holder.official.setBackgroundColor(Color.parseColor("#ffa726"));
        } else {
            holder.official.setText("自建");
            holder.official.setBackgroundColor(Color.parseColor("#738ffe"));
        }
        holder.logo.load(item.logoUrl);
        // Visibility is set both ways for the same reason: a recycled row could otherwise keep the
        // marker from an owned group.
        if (item.groupOwner)
            holder.own_tv.setVisibility(View.VISIBLE);
        else
            holder.own_tv.setVisibility(View.GONE);

        return convertView;
    }

}
