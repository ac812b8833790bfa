/*
 * Feeds group members into a RecyclerView. onCreateViewHolder inflates one row layout and builds a
 * holder whose click handler is attached once. onBindViewHolder stores the bound member on the row
 * under a layout-keyed tag, then fills the name, the manager label and the avatar. A click reads
 * that tag back, so the listener gets whichever member the row shows at that moment.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talk.entity.ExportImGroupMember;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class GroupMemberListAdapter extends ArrayWapperRecycleAdapter<ExportImGroupMember> {

    private SlidingDeleteMenu currentMenu;

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    OnClickListener listener;

    /**
     * Called with the tapped member; the adapter ignores clicks when the listener is null.
     */
    public interface OnClickListener {
        void onClick(ExportImGroupMember enPackage);
    }

    public GroupMemberListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        MyViewHolder holder = (MyViewHolder) viewHolder;
        ExportImGroupMember item = getItem(i);
        // The tag is set on every bind because RecyclerView reuses holders across positions; the
        // click handler relies on it being current.
        holder.itemView.setTag(R.layout.talk_im_groupmember_list_items, item);

        holder.trueName.setText(item.trueName);
        // A non-manager gets an empty string, which clears a label left over from a previously
        // bound manager.
        holder.manager_tv.setText(item.manager ? "管理员" : "");
        holder.avatar.load(item.avatar);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.talk_im_groupmember_list_items, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        AutoLoadImageView avatar;
        TextView trueName;
        TextView manager_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = ((AutoLoadImageView) itemView.findViewById(R.id.avatar));
            trueName = ((TextView) itemView.findViewById(R.id.trueName));
            manager_tv = ((TextView) itemView.findViewById(R.id.manager_tv));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The member comes from the tag set in onBindViewHolder, not from the holder's
                    // fields, so it matches the row's current position.
                    ExportImGroupMember enPackage = ((ExportImGroupMember) v.getTag(R.layout.talk_im_groupmember_list_items));
                    if (listener != null) listener.onClick(enPackage);
                }
            });
        }

    }

}
