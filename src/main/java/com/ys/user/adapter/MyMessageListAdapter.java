/*
 * Lists user messages with title, description and send time, and gives each row a swipe-to-delete
 * menu. onCreateViewHolder takes the content view out of the inflated row, wraps it with
 * SlidingDeleteMenu and puts the wrapper back. Only then does the holder inject its fields, so
 * they are found in the wrapped tree. The adapter-wide currentMenu lets a swipe on one row close
 * the menu last recorded for another. Binding tags the message on both the delete button and the
 * content, so their click listeners report the row's current message.
 */
package com.ys.user.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.user.entity.UserMessageJson;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;

import java.text.SimpleDateFormat;

public class MyMessageListAdapter extends ArrayWapperRecycleAdapter<UserMessageJson> {
    /**
     * The swipe menu last recorded by the slide callback; shared by all rows.
     */
    private SlidingDeleteMenu currentMenu;
    /**
     * Used only from onBindViewHolder, for example 2024-03-05 14:07:09 renders as "2024/03/05
     * 14:07:09".
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    OnClickListener listener;

    public interface OnClickListener {
        void onDelete(UserMessageJson msg);
        void onClick(UserMessageJson msg);
    }

    public MyMessageListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        UserMessageJson data = getItem(position);
        viewHolder.del_Btn.setTag(data);
        viewHolder.sliding_content.setTag(data);
        // Appending "" shows a null title or description as the text "null" rather than failing.
        viewHolder.title.setText(data.title + "");
        viewHolder.description.setText(data.description + "");
        if (data.addTime != null) {
            viewHolder.time_str.setText(formateDate.format(data.addTime));
        } else {
            // Clears the time explicitly, because a recycled row would otherwise keep the previous
            // message's time.
            viewHolder.time_str.setText("");;
        }
        if (viewHolder.del_Btn != null && viewHolder.sliding_content != null) {
            viewHolder.del_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete((UserMessageJson) v.getTag());
                    }
                }
            });
            viewHolder.sliding_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((UserMessageJson) v.getTag());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message_list_item, parent, false);
        //替换视图，添加滑动控件
        View content = view.findViewById(R.id.content);
        // The content must leave its parent before attatchView gets it, since an Android view can
        // have only one parent.
        view.removeView(content);
        View slidingView = SlidingDeleteMenu.attatchView(getContext(), content, new SlidingDeleteMenu.OnslideCallBack() {
            @Override
            public void CallBack(SlidingDeleteMenu menu, Boolean res) {
                // When res is true nothing changes. Otherwise a different previously recorded menu
                // is toggled and this menu becomes currentMenu.
                if (res) {
                    return;
                }
                if (currentMenu != null && !currentMenu.equals(menu)) {
                    currentMenu.toggle();
                }
                currentMenu = menu;
            }
        });
        view.addView(slidingView);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(com.hx.huanxin.R.id.title)
        TextView title;
        @ViewInject(R.id.description)
        TextView description;
        @ViewInject(com.hx.huanxin.R.id.sliding_del_Btn)
        View del_Btn;
        @ViewInject(com.hx.huanxin.R.id.sliding_content)
        View sliding_content;
        @ViewInject(R.id.time_str)
        TextView time_str;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields by id from the wrapped row, including the sliding
            // button and content added by SlidingDeleteMenu.
            x.view().inject(this,itemView);
        }
    }

}
