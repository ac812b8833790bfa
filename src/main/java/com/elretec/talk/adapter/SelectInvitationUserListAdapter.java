package com.elretec.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elretec.talk.entity.ExportUserBase;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择邀请的好友(可多选)。选中状态记在每个 ExportUserBase 的 checked 上,
 * getCheckedids 按列表顺序返回选中的 id。
 */
public class SelectInvitationUserListAdapter extends ArrayWapperRecycleAdapter<ExportUserBase> {

    private OnSelectListener listener;

    public SelectInvitationUserListAdapter(Context context, OnSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 选中的 id, 按列表顺序; 没有选中时为空列表
     */
    public List<String> getCheckedids() {
        List<String> checkedids = new ArrayList<String>();
        for (ExportUserBase data : getmObjects()) {
            if (data.checked) {
                checkedids.add(data.id);
            }
        }
        return checkedids;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExportUserBase data = getItem(position);
        // 点击事件从 tag 取当前这一项, holder 复用时也不会错
        holder.itemView.setTag(data);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.selected_cb.setTag(data);
        myViewHolder.title.setText(CommonUtil.null2String(data.nickName));
        myViewHolder.selected_cb.setChecked(data.checked);
        myViewHolder.avatar.load(data.avatar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.talk_selectinvitation_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        AutoLoadImageView avatar;
        TextView title;
        CheckBox selected_cb;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = (AutoLoadImageView) itemView.findViewById(R.id.avatar);
            title = (TextView) itemView.findViewById(R.id.title);
            selected_cb = (CheckBox) itemView.findViewById(R.id.selected_cb);

            // 点勾选框: 只改选中状态
            selected_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportUserBase data = (ExportUserBase) v.getTag();
                    if (data != null) {
                        data.checked = ((CheckBox) v).isChecked();
                    }
                }
            });
            // 点整行: 切换选中状态并刷新这一行, 再回调 listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportUserBase data = (ExportUserBase) v.getTag();
                    if (data == null) {
                        return;
                    }
                    data.checked = !data.checked;
                    notifyItemChanged(data);
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }
    }

    public interface OnSelectListener {
        /**
         * 点击某一行(选中状态已切换)
         *
         * @param data
         */
        public void onItemClick(ExportUserBase data);
    }
}
