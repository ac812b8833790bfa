/*
 * Lists message categories, each with a name, description, logo and unread badge. A tap hands the
 * row's category to the listener through the tag set on the row view. Callers that change a
 * category in place call onDataChange so only that row is rebound.
 */
package com.ys.user.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.user.entity.UserMessageTypeJson;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class NotificationListAdapter extends ArrayWapperRecycleAdapter<UserMessageTypeJson> {

    private OnClickListener listener;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public NotificationListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        UserMessageTypeJson data = getItem(position);
        // The tag must be refreshed on each bind so the click listener set in the holder reports
        // the current category.
        viewHolder.itemView.setTag(data);
        viewHolder.title.setText(data.value + "");
        viewHolder.description.setText(data.description + "");
        // The badge text is unReadMsg as given.
        if (CommonUtil.null2Int(data.unReadMsg) > 0) {//只有大于0才显示
            viewHolder.icon_BGABadge.showTextBadge(data.unReadMsg + "");
        } else {
            // Hiding is needed for recycled holders, which would otherwise keep the badge of the
            // row they showed before.
            viewHolder.icon_BGABadge.hiddenBadge();
        }
        viewHolder.icon.load(data.logoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_menu_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public static interface OnClickListener {
        public void onClick(UserMessageTypeJson msg);
    }

    //消息状态改变
    public void onDataChange(UserMessageTypeJson comment) {
        // Looks the item up with equals, so an item not in the list refreshes nothing. If the item
        // is at index 3, only row 3 is rebound.
        int idx = getmObjects().indexOf(comment);
        if (idx >= 0) {
            notifyItemChanged(idx);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(com.hx.huanxin.R.id.title)
        TextView title;
        @ViewInject(R.id.description)
        TextView description;
        @ViewInject(com.hx.huanxin.R.id.icon)
        AutoLoadImageView icon;
        @ViewInject(R.id.icon_BGABadge)
        BGABadgeLinearLayout icon_BGABadge;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from the inflated row by id.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMessageTypeJson data = (UserMessageTypeJson) v.getTag();
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }
}
