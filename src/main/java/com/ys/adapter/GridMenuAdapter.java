/*
 * Binds GridMenu items to grid cells inflated from index_menu_item, reusing cells through a view
 * holder kept as the view's plain tag. Each bind also stores the current item under a second tag
 * key, and the holder's click handler reads that key. As a result a recycled cell reports the item
 * it now shows, not the one it was built for. Icon and title sizes from the constructor are
 * applied once per holder, when a cell is first created.
 */
package com.ys.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.ys.entity.GridMenu;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

/**
 * 宫格菜单适配器: 每格一个图标 + 标题, 有消息数时显示角标, 点击把菜单项交给 listener。
 * iconSize 为图标最大边长(px), textSize 为标题字号(sp)。
 */
public class GridMenuAdapter extends ArrayWapperAdapter<GridMenu> {

    /**
     * May be null, in which case taps do nothing.
     */
    private OnClickListener listener;
    /**
     * A value of zero or below leaves the layout's own icon size; the same holds for textSize.
     */
    private int iconSize;
    private int textSize;

    public GridMenuAdapter(Context context, int iconSize, int textSize, OnClickListener listener) {
        super(context);
        this.iconSize = iconSize;
        this.textSize = textSize;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.index_menu_item, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        GridMenu data = getItem(position);
        // 普通 tag 放 holder, 菜单项放在布局 id 这个 key 下, 复用的格子点击时取到的是当前这项
        convertView.setTag(R.layout.index_menu_item, data);

        myViewHolder.title.setText(data.getTitle());
        myViewHolder.icon.load(data.getResId());
        // 消息数为 0 时明确隐藏角标, 免得复用的格子留着上一项的角标
        if (data.getMessageCount() > 0) {
            // The badge takes text, so the count is turned into a string, e.g. 3 shows as "3".
            myViewHolder.badgeLinearLayout.showTextBadge("" + data.getMessageCount());
        } else {
            myViewHolder.badgeLinearLayout.hiddenBadge();
        }
        return convertView;
    }

    public class MyViewHolder {
        AutoLoadImageView icon;
        TextView title;
        BGABadgeLinearLayout badgeLinearLayout;

        public MyViewHolder(View itemView) {
            icon = (AutoLoadImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            badgeLinearLayout = (BGABadgeLinearLayout) itemView.findViewById(R.id.badgeLinearLayout);

            // 图标边长不超过 iconSize, 字号按构造参数设置
            if (iconSize > 0) {
                // Keeping the aspect ratio lets the max width and height bound the icon to an
                // iconSize square.
                icon.setAdjustViewBounds(true);
                icon.setMaxWidth(iconSize);
                icon.setMaxHeight(iconSize);
            }
            if (textSize > 0) {
                // Units are SP, so the title follows the user's font scale.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item stored by the latest getView rather than one captured at
                    // creation; it is null only for a cell never bound.
                    GridMenu data = (GridMenu) v.getTag(R.layout.index_menu_item);
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }

    /**
     * Called with the item of the tapped cell.
     */
    public interface OnClickListener {
        public void onClick(GridMenu data);
    }
}
