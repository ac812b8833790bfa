/*
 * Binds point-log entries into list rows showing description, point amount, date and a colored
 * category badge, and reports row taps to the listener given at construction. Each bind stores the
 * entry as the row's tag, and the click handler set up once per holder reads that tag back.
 * Because the tag is refreshed on every bind, a recycled row always reports the entry it currently
 * shows.
 */
package com.ys.user.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.user.entity.EXPUserPointLog;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.view.SlidingDeleteMenu;

import java.text.SimpleDateFormat;

/**
 * 积分记录的adapter
 *
 */
public class UserPointLogAdapter extends ArrayWapperRecycleAdapter<EXPUserPointLog> {
    OnClickListener listener;

    public UserPointLogAdapter(Context context, OnClickListener onClickListener) {
        super(context);
        listener = onClickListener;
    }

    /**
     * Formats addTime as year/month/day with a trailing space, so a date in the sixth day of March
     * of some year shows as that year followed by "/03/06 ".
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private SlidingDeleteMenu currentMenu;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final EXPUserPointLog data = getItem(position);
        // The holder's click handler reads this tag, so it must be set on every bind for a
        // recycled row to report its current entry.
        myViewHolder.itemView.setTag(data);
        myViewHolder.title.setText("" + data.sescription);
        // Each field is reset to an empty string when null, so a recycled row never keeps text
        // from the entry it showed before.
        if (data.point != null) {
            myViewHolder.money.setText("" + data.point);
        } else {
            myViewHolder.money.setText("");
        }
        if (data.addTime != null) {
            myViewHolder.createtime.setText(formateDate.format(data.addTime));
        } else {
            myViewHolder.createtime.setText("");
        }
        myViewHolder.pointCategory.setText(CommonUtil.null2String(data.pointCategory));
        // Visibility is set in both branches because a reused row may still carry the state left
        // by its previous entry.
        if (CommonUtil.isNullOrEmpty(data.pointCategory)) {
            myViewHolder.pointCategory.setVisibility(View.GONE);
        } else {
            myViewHolder.pointCategory.setVisibility(View.VISIBLE);
            if (data.pointCategory.equals("消费积分")) {
                myViewHolder.pointCategory.setTextColor(Color.parseColor("#3EADD2"));
                myViewHolder.pointCategory.setBackgroundResource(R.drawable.userpoint_record_list_item_pointcategory_xiaofei_bg);
            }else if (data.pointCategory.equals("推荐积分")) {
                myViewHolder.pointCategory.setTextColor(Color.parseColor("#D23686"));
                myViewHolder.pointCategory.setBackgroundResource(R.drawable.userpoint_record_list_item_pointcategory_tuijian_bg);
            } else {
                myViewHolder.pointCategory.setTextColor(Color.parseColor("#3EADD2"));
                myViewHolder.pointCategory.setBackgroundResource(R.drawable.userpoint_record_list_item_pointcategory_xiaofei_bg);
            }

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.userpoint_record_list_item, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public interface OnClickListener {
        void onClick(EXPUserPointLog data);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(com.hx.huanxin.R.id.title)
        TextView title;
        @ViewInject(R.id.createtime)
        TextView createtime;
        @ViewInject(R.id.money)
        TextView money;
        @ViewInject(R.id.pointCategory)
        TextView pointCategory;

        /**
         * Injection must come before the listener is attached so the annotated text views are
         * filled when the holder is bound; a null listener makes taps do nothing.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPUserPointLog data = (EXPUserPointLog) v.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }


}
