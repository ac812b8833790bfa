/*
 * Binds a list of EXPActivity records to RecyclerView rows inflated from activity_list_item.
 * onCreateViewHolder builds a MyViewHolder, which injects its views through xUtils and attaches a
 * click handler to the row. onBindViewHolder fills those views from the item at the given position
 * and stores that item as the row view's tag. The click handler later reads the tag back and
 * passes the item to the OnClickListener given to the constructor. The static getStatus builds the
 * colored status label that the binder shows.
 */
package com.ys.activity.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.activity.entity.EXPActivity;

import core.AppContext;
import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class NewsActivityListAdapter extends ArrayWapperRecycleAdapter<EXPActivity> {
    private OnClickListener listener;
    /**
     * One formatter is reused for every bind, and it both parses and prints activityTime.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public NewsActivityListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        EXPActivity data = getItem(position);
        // The tag is set on every bind because rows are recycled, and the click handler reads the
        // item from the tag rather than from a position.
        viewHolder.itemView.setTag(data);
        viewHolder.name.setText(data.title + "");
        // Concatenating with "" turns the Integer counts into text, so a null count shows as the
        // literal text null.
        viewHolder.support.setText(data.support + "");
        viewHolder.attention.setText(data.attention + "");
        viewHolder.createUserName.setText(data.createUserName + "");
        // Parsing and then formatting with the same pattern keeps only the leading yyyy-MM-dd
        // part, so any time of day is dropped. If parsing fails, the view's text is cleared.
        if (!CommonUtil.isNullOrEmpty(data.activityTime)) {
            try {
                viewHolder.activityTime.setText(dateFormat.format(dateFormat.parse(data.activityTime)));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.activityTime.setText("");
            }
        } else {
            viewHolder.activityTime.setText("");
        }
        // attentioned is a Boolean. A null value is treated as false.
        if (Boolean.TRUE.equals(data.attentioned)) {
            viewHolder.attention_img.setImageResource(R.mipmap.index_tab_2_1);
        } else {
            viewHolder.attention_img.setImageResource(R.mipmap.index_tab_2_0);
        }
        viewHolder.icon.load(data.mainPhoto + "");
        // Appending "" turns a null status into "null", which matches no case, so the label comes
        // out empty and the switch never sees null.
        viewHolder.status_tv.setText(getStatus(data.status + ""));
    }

    /**
     * Each of the four recognized status strings is returned as the same text, wrapped in a
     * foreground color span; any other input gives an empty builder. The color starts as white,
     * and each case either sets white again or keeps that default. A null argument would throw
     * from the string switch.
     */
    public static CharSequence getStatus(String status) {
        String res = "";
        Resources resources = AppContext.getInstance().getResources();
        int color = resources.getColor(com.hx.huanxin.R.color.white);
        switch (status) {
            case "已取消":
                res = "已取消";
                color = resources.getColor(com.hx.huanxin.R.color.white);
                break;
            case "报名中":
                res = "报名中";
                color = resources.getColor(com.hx.huanxin.R.color.white);
                break;
            case "进行中":
                res = "进行中";
                color = resources.getColor(com.hx.huanxin.R.color.white);
                break;
            case "已结束":
                res = "已结束";
                break;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(res);
        // SPAN_EXCLUSIVE_INCLUSIVE makes the span cover the whole text and grow over any text
        // appended at its end.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, res.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * The annotated fields stay null until x.view().inject runs in the constructor, so inject must
     * come before any use of them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.support)
        TextView support;
        @ViewInject(R.id.attention)
        TextView attention;
        @ViewInject(com.hx.huanxin.R.id.icon)
        AutoLoadImageView icon;
        @ViewInject(R.id.activityTime)
        TextView activityTime;
        @ViewInject(R.id.createUserName)
        TextView createUserName;
        @ViewInject(R.id.status_tv)
        TextView status_tv;
        @ViewInject(R.id.attention_img)
        ImageView attention_img;
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            x.view().inject(this, itemView);
            // The listener is checked at click time, so a null listener makes clicks do nothing;
            // the cast relies on onBindViewHolder having stored an EXPActivity as the tag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPActivity) v.getTag());
                    }
                }
            });
        }
    }


    public interface OnClickListener {
        void onClick(EXPActivity data);
    }
}
