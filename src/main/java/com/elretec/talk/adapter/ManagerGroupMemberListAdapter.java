/*
 * Lists group members in a RecyclerView, followed by two action cells for adding and deleting.
 * getItemCount adds actionCount to the member count whenever there is at least one member.
 * getItemViewType classifies each position by its distance from the end of the list.
 * onCreateViewHolder, onBindViewHolder and the click handler all rely on that classification. Each
 * bind stores the position under a layout-keyed tag, and members also go in the plain tag. A click
 * re-classifies the stored position and dispatches to onAdd, onDelete or onClick with the member.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talk.entity.ExportImGroupMember;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadCircleImageView;

import java.text.SimpleDateFormat;

public class ManagerGroupMemberListAdapter extends ArrayWapperRecycleAdapter<ExportImGroupMember> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    static int TYPE_NORMAL = 0;
    static int TYPE_ADD = 1;
    static int TYPE_DEL = 2;
    /**
     * Number of trailing action cells. The TYPE_DEL test, getItemCount() - (actionCount - 1),
     * matches the last position only while this is 2. For example, 3 members give 5 cells:
     * positions 0–2 are members, 3 is add and 4 is delete.
     */
    int actionCount = 2;

    private SlidingDeleteMenu currentMenu;

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    OnClickListener listener;

    /**
     * onAdd and onDelete fire for the two trailing cells, and onClick fires for member rows; none
     * of them is called when the listener is null.
     */
    public interface OnClickListener {
        void onClick(ExportImGroupMember enPackage);

        void onAdd();

        void onDelete();
    }

    public ManagerGroupMemberListAdapter(Context context, OnClickListener listener) {

        super(context);
        this.listener = listener;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        MyViewHolder holder = (MyViewHolder) viewHolder;
        // The position is stored on every bind so the click handler can classify the tapped cell,
        // which is needed because holders move between positions.
        holder.itemView.setTag(R.layout.talk_managergroupmember_list_items, i);

        if (getItemViewType(i) == TYPE_NORMAL) {
            ExportImGroupMember item = getItem(i);
            // Only member cells get the plain tag, and the click handler reads it only when the
            // position classifies as a member.
            holder.itemView.setTag(item);
            holder.trueName.setVisibility(View.VISIBLE);
            holder.manager_tv.setVisibility(View.VISIBLE);
            holder.trueName.setText(item.trueName);
            holder.manager_tv.setText(item.manager ? "管理员" : "");
            holder.avatar.load(item.avatar);
        } else if (getItemViewType(i) == TYPE_ADD) {

            holder.avatar.load("drawable://" + R.drawable.talk_add_gp_user);
        } else if (getItemViewType(i) == TYPE_DEL) {
            holder.avatar.load("drawable://" + R.drawable.talk_del_gp_user);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Positions before the last actionCount cells are members; the next position is add and
        // the one after is delete.
        if (position < getItemCount() - actionCount)
            return TYPE_NORMAL;
        else if (position == getItemCount() - actionCount) {
            return TYPE_ADD;
        } else if (position == getItemCount() - (actionCount - 1)) {
            return TYPE_DEL;
        }

        // Reached only by positions past the last cell, which are then treated as member rows.
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // With no members, the list shows no action cells at all, so an empty group gives an empty
        // list.
        return super.getItemCount() == 0 ? 0 : super.getItemCount() + actionCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Add and delete share one button layout and differ only in the icon loaded at bind. That
        // layout must provide the avatar view, the only view bound for these types.
        View view = null;
        if (i == TYPE_NORMAL) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.talk_managergroupmember_list_items, viewGroup, false);
        } else if (i == TYPE_ADD) {

            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.talk_managergroupmember_btn, viewGroup, false);
        } else if (i == TYPE_DEL) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.talk_managergroupmember_btn, viewGroup, false);

        }

        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        AutoLoadCircleImageView avatar;
        TextView trueName;
        TextView manager_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = ((AutoLoadCircleImageView) itemView.findViewById(R.id.avatar));
            trueName = ((TextView) itemView.findViewById(R.id.trueName));
            manager_tv = ((TextView) itemView.findViewById(R.id.manager_tv));
            itemView.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.DONUT)
                @Override
                public void onClick(View v) {
                    // Reads the position stored at bind time. The cast unboxes the Integer tag, so
                    // the tag must have been set before the first click.
                    int postion = (int) v.getTag(R.layout.talk_managergroupmember_list_items);


                    if (ManagerGroupMemberListAdapter.this.getItemViewType(postion) == TYPE_ADD) {
                        if (listener != null) listener.onAdd();
                    } else if (ManagerGroupMemberListAdapter.this.getItemViewType(postion) == TYPE_DEL) {
                        if (listener != null) listener.onDelete();
                    } else {
                        // Member rows carry their entity in the plain tag, set in
                        // onBindViewHolder.
                        if (listener != null) listener.onClick((ExportImGroupMember) v.getTag());
                    }


                }
            });
        }

    }

}
