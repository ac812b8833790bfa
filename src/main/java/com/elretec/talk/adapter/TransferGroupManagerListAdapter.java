/*
 * Binds group members to rows whose right-hand label reads 管理员 when the member's manager flag is
 * TRUE and 转让 otherwise. At each bind the current member is tagged under the layout id on both the
 * row and the label. The click handlers, made once per holder, read those tags, so they always act
 * on the member currently shown.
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
import core.windget.AutoLoadImageView;

/**
 * 转让管理员的成员列表。点行回调 onClick; 非管理员那一行右侧显示"转让", 点它回调 onTransfer,
 * 管理员那一行显示"管理员", 不能转让。
 */
public class TransferGroupManagerListAdapter extends ArrayWapperRecycleAdapter<ExportImGroupMember> {

    /**
     * May be null; clicks are then dropped.
     */
    OnClickListener listener;

    public interface OnClickListener {
        void onClick(ExportImGroupMember data);

        void onTransfer(ExportImGroupMember data);
    }

    public TransferGroupManagerListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ExportImGroupMember item = getItem(i);
        // 每次绑定都刷新 tag, 点击时取到的是当前这一行的成员
        holder.itemView.setTag(R.layout.talk_im_groupmember_list_items, item);
        // The label needs its own tag because its click is handled apart from the row's and does
        // not reach the row's listener.
        holder.manager_tv.setTag(R.layout.talk_im_groupmember_list_items, item);

        holder.trueName.setText(item.trueName);
        // manager 可能为 null, 按非管理员处理
        if (Boolean.TRUE.equals(item.manager)) {
            holder.manager_tv.setText("管理员");
        } else {
            holder.manager_tv.setText("转让");
        }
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
                    ExportImGroupMember data = ((ExportImGroupMember) v.getTag(R.layout.talk_im_groupmember_list_items));
                    // A null tag or a missing listener drops the click.
                    if (data != null && listener != null) listener.onClick(data);
                }
            });
            // 转让: 只对非管理员生效
            manager_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportImGroupMember data = ((ExportImGroupMember) v.getTag(R.layout.talk_im_groupmember_list_items));
                    // The label stays clickable even when it reads 管理员, so this check is what
                    // keeps a manager from being offered for transfer.
                    if (data == null || Boolean.TRUE.equals(data.manager)) {
                        return;
                    }
                    if (listener != null) listener.onTransfer(data);
                }
            });
        }

    }

}
