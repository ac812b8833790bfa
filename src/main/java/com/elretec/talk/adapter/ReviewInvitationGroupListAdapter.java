/*
 * Binds group invitations to rows showing the group name, the group logo and the inviter. Each row
 * offers agree and reject buttons while the invitation is undecided and shows the result text once
 * it is decided. Each MyViewHolder attaches its handlers once, and onBindViewHolder refreshes the
 * tags they read. The row itself stores the entity under the key
 * R.layout.talk_review_invitation_group_list_items, while the two buttons use their plain tag. A
 * whole-row tap goes to onClick, and a button tap goes to onReview with action 1 or 0, but only
 * while the status is 0.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talk.entity.ExportInvitationImGroupEntity;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class ReviewInvitationGroupListAdapter extends ArrayWapperRecycleAdapter<ExportInvitationImGroupEntity> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public ReviewInvitationGroupListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Assigned only by the constructor; each handler checks it for null, so passing null silences
     * all callbacks.
     */
    OnClickListener listener;

    public interface OnClickListener {
        void onClick(ExportInvitationImGroupEntity entity);

        /**
         * action is 1 when agree_tv is tapped and 0 when reject_tv is tapped.
         */
        void onReview(ExportInvitationImGroupEntity entity, int action);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ExportInvitationImGroupEntity msg = getItem(position);

        // The row stores the entity under a keyed tag, and the row click handler in MyViewHolder
        // reads it back with the same layout id as the key, so the two keys must stay identical.
        viewHolder.itemView.setTag(R.layout.talk_review_invitation_group_list_items, msg);
        viewHolder.reject_tv.setTag(msg);
        viewHolder.agree_tv.setTag(msg);

        viewHolder.imGroupName.setText(msg.imGroupName);
        // The reason line holds only the inviter's name after the "邀请人: " (inviter) prefix, and
        // the avatar view loads the group logo rather than a user picture.
        viewHolder.reason_tv.setText("邀请人: " + msg.userName);
        viewHolder.avatar.load(msg.imGroupLogo);

        // Status 1 shows the agreed text, 2 shows the rejected text, and any other value shows the
        // buttons; all three visibilities are set in each branch so recycled rows are fully reset.
        if (CommonUtil.null2Int(msg.reviewStatus) == 1) {
            viewHolder.reject_tv.setVisibility(View.GONE);
            viewHolder.agree_tv.setVisibility(View.GONE);
            viewHolder.result_tv.setVisibility(View.VISIBLE);
            viewHolder.result_tv.setText("已同意");
            viewHolder.result_tv.setTextColor(Color.parseColor("#13BD68"));
        } else if (CommonUtil.null2Int(msg.reviewStatus) == 2) {
            viewHolder.reject_tv.setVisibility(View.GONE);
            viewHolder.agree_tv.setVisibility(View.GONE);
            viewHolder.result_tv.setVisibility(View.VISIBLE);
            viewHolder.result_tv.setTextColor(Color.parseColor("#595959"));
            viewHolder.result_tv.setText("已拒绝");
        } else {
            viewHolder.reject_tv.setVisibility(View.VISIBLE);
            viewHolder.agree_tv.setVisibility(View.VISIBLE);
            viewHolder.result_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are plain inflated views with no SlidingDeleteMenu wrapper, so this list has no
        // delete action.
        View thisItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.talk_review_invitation_group_list_items, parent, false);


        MyViewHolder pictureVH = new MyViewHolder(thisItem);
        return pictureVH;
    }

    private SlidingDeleteMenu currentMenu;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        AutoLoadImageView avatar;
        TextView imGroupName;
        TextView reason_tv;
        TextView agree_tv;
        TextView reject_tv;
        TextView result_tv;

        public MyViewHolder(View view) {
            super(view);
            avatar = (AutoLoadImageView) view.findViewById(R.id.avatar);
            imGroupName = (TextView) view.findViewById(R.id.imGroupName);
            reason_tv = (TextView) view.findViewById(R.id.reason_tv);
            agree_tv = (TextView) view.findViewById(R.id.agree_tv);
            reject_tv = (TextView) view.findViewById(R.id.reject_tv);
            result_tv = (TextView) view.findViewById(R.id.result_tv);

            // Created once per holder; it reads the entity from the keyed tag set on each bind, so
            // it follows the holder through recycling.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ExportInvitationImGroupEntity msg = (ExportInvitationImGroupEntity) v.getTag(R.layout.talk_review_invitation_group_list_items);
                    if (listener != null) {
                        listener.onClick(msg);
                    }
                }
            });

            agree_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportInvitationImGroupEntity msg = (ExportInvitationImGroupEntity) v.getTag();
                    // The status check runs at click time, so only items still at status 0 produce
                    // a decision.
                    if (listener != null && CommonUtil.null2Int(msg.reviewStatus) == 0) {
                        listener.onReview(msg, 1);
                    }
                }
            });

            reject_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportInvitationImGroupEntity msg = (ExportInvitationImGroupEntity) v.getTag();
                    if (listener != null && CommonUtil.null2Int(msg.reviewStatus) == 0) {
                        listener.onReview(msg, 0);
                    }
                }
            });
        }
    }
}
