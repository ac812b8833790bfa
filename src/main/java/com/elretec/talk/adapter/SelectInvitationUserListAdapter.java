/*
 * Reuses the UserListAdapter rows and adds a checkbox handler that writes the box's new state
 * straight into the item's checked flag, without redrawing other rows.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.elretec.talk.entity.ExportUserBase;

/**
 * 选择邀请的好友(可多选), 即 UserListAdapter: 点整行切换选中并回调 listener;
 * 点勾选框只改选中状态。getCheckedids 按列表顺序返回选中的 id。
 */
public class SelectInvitationUserListAdapter extends UserListAdapter {

    public SelectInvitationUserListAdapter(Context context, OnSelectListener listener) {
        super(context, listener, "");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Declared final so the listener below keeps this item. setOnClickListener replaces the
        // listener from the previous bind, so a recycled box never writes to an old item.
        final ExportUserBase data = getItem(position);
        ((MyViewHolder) holder).selected_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box toggles itself before onClick runs, so isChecked is already the new
                // state.
                data.checked = ((CheckBox) v).isChecked();
            }
        });
    }

    public interface OnSelectListener extends UserListAdapter.OnSelectListener {
    }
}
