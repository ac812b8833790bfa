/*
 * Binds friend requests to rows with the requester's name, avatar and optional reason. Each row
 * has an agree button that doubles as the result label once the request is decided. The holder
 * records the agree button's layout text at creation, so binding can restore that text when a
 * recycled row returns to a pending item. Row taps reach onClick through a keyed tag on itemView.
 * Button taps reach onReview with action 1 (agree) or 0 (reject), but only while the status is 0.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talk.entity.ExportApplyUserFriendEntity;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class ReviewUserListAdapter extends ArrayWapperRecycleAdapter<ExportApplyUserFriendEntity> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public ReviewUserListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    OnClickListener listener;

    public interface OnClickListener {
        void onClick(ExportApplyUserFriendEntity entity);

        /**
         * action is 1 from agree_tv and 0 from reject_tv.
         */
        void onReview(ExportApplyUserFriendEntity entity, int action);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ExportApplyUserFriendEntity msg = getItem(position);

        // The row click handler reads this keyed tag with the same layout id, while the two
        // buttons read their plain tag.
        viewHolder.itemView.setTag(R.layout.talk_review_apply_friend_list_items, msg);
        viewHolder.reject_tv.setTag(msg);
        viewHolder.agree_tv.setTag(msg);

        viewHolder.trueName.setText(msg.userName);

        // When isNullOrEmpty reports the title as empty, the text is set to an empty string so a
        // recycled view does not keep the previous row's reason.
        if (!CommonUtil.isNullOrEmpty(msg.title)) {
            viewHolder.reason_tv.setText("理由: " + msg.title);
        } else {
             viewHolder.reason_tv.setText("");
        }
        viewHolder.avatar.load(msg.avatar);

        // Decided requests keep agree_tv visible and reuse it as the status label, with 1 shown as
        // added and 2 as rejected. reject_tv becomes INVISIBLE, so it still takes its space. A tap
        // on the relabelled agree_tv is ignored by its handler because the status is not 0.
        if(CommonUtil.null2Int(msg.reviewStatus) == 1){
            viewHolder.reject_tv.setVisibility(View.INVISIBLE);
            viewHolder.agree_tv.setText("已添加");
        }else  if(CommonUtil.null2Int(msg.reviewStatus) == 2){
            viewHolder.reject_tv.setVisibility(View.INVISIBLE);
            viewHolder.agree_tv.setText("已拒绝");
        }else{
            viewHolder.reject_tv.setVisibility(View.VISIBLE);
            // Restores the layout's original label; without it, a row recycled from a decided item
            // would still read added or rejected.
            viewHolder.agree_tv.setText(viewHolder.agreeLabel);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View thisItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.talk_review_apply_friend_list_items, parent, false);

        MyViewHolder pictureVH = new MyViewHolder(thisItem);

        return pictureVH;
    }

    private SlidingDeleteMenu currentMenu;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        AutoLoadImageView avatar;
        TextView trueName;
        TextView reason_tv;
        TextView agree_tv;
        TextView reject_tv;
        /**
         * Text of agree_tv as inflated, captured in the constructor before any bind changes it.
         */
        CharSequence agreeLabel;

        public MyViewHolder(View view) {
            super(view);
            avatar = (AutoLoadImageView) view.findViewById(R.id.avatar);
            trueName = (TextView) view.findViewById(R.id.trueName);
            reason_tv = (TextView) view.findViewById(R.id.reason_tv);
            agree_tv = (TextView) view.findViewById(R.id.agree_tv);
            reject_tv = (TextView) view.findViewById(R.id.reject_tv);
            agreeLabel = agree_tv.getText();

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportApplyUserFriendEntity msg = (ExportApplyUserFriendEntity) v.getTag(R.layout.talk_review_apply_friend_list_items);
                    if (listener != null) {
                        listener.onClick(msg);
                    }
                }
            });

            agree_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportApplyUserFriendEntity msg = (ExportApplyUserFriendEntity) v.getTag();
                    // Only status 0 is forwarded, which keeps taps on the relabelled button from
                    // sending a second decision.
                    if (listener != null && CommonUtil.null2Int(msg.reviewStatus) == 0) {
                        listener.onReview(msg, 1);
                    }
                }
            });

            reject_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportApplyUserFriendEntity msg = (ExportApplyUserFriendEntity) v.getTag();
                    if (listener != null && CommonUtil.null2Int(msg.reviewStatus) == 0) {
                        listener.onReview(msg, 0);
                    }
                }
            });
        }
    }
}
