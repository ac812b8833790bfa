/*
 * Binds GridMenu items into recycled menu cells with a title, an icon, a message-count badge and a
 * color filter. The cell shows the icon in full color when the item is enabled and in grayscale
 * when it is not. Each inflated cell gets one click listener in its holder. Every bind stores the
 * current item on the cell under the key R.layout.index_menu_item, so after the cell is recycled a
 * click reports the item it now shows.
 */
package com.ys.learnnews.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.ys.entity.GridMenu;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

public class IndexMenuAdapter extends ArrayWapperAdapter<GridMenu> {
    private OnClickListener listener;
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;

    public IndexMenuAdapter(Context context, OnClickListener listener) {
        super(context);
        // Builds both filters once per adapter: saturation 0 gives grayscale for disabled items,
        // and saturation 1 leaves colors unchanged.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);

        ColorMatrix cm1 = new ColorMatrix();
        cm1.setSaturation(1);
        filter = new ColorMatrixColorFilter(cm1);

        this.listener = listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.index_menu_item, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        GridMenu data = getItem(position);
        // Uses a keyed tag because the plain tag already holds the view holder.
        convertView.setTag(R.layout.index_menu_item, data);

        myViewHolder.title.setText(data.getTitle());
        myViewHolder.icon.load(data.getResId());
        // A count of 5 shows the badge "5"; a count of 0 or below hides the badge, which clears
        // any badge left over from the recycled cell.
        if (getItem(position).getMessageCount() > 0) {
            myViewHolder.badgeLinearLayout.showTextBadge("" + data.getMessageCount());
        } else {
            myViewHolder.badgeLinearLayout.hiddenBadge();
        }
        if (data.getEnable()) {
            myViewHolder.icon.setColorFilter(filter);
        } else {
            myViewHolder.icon.setColorFilter(grayFilter);
        }

        return convertView;
    }

    public class MyViewHolder {
        AutoLoadImageView icon;
        TextView title;
        public BGABadgeLinearLayout badgeLinearLayout;

        public MyViewHolder(View itemView) {
            icon = (AutoLoadImageView) itemView.findViewById(com.hx.huanxin.R.id.icon);
            title = (TextView) itemView.findViewById(com.hx.huanxin.R.id.title);
            badgeLinearLayout = (BGABadgeLinearLayout) itemView.findViewById(R.id.badgeLinearLayout);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item from the last bind; clicks are ignored when no item is tagged
                    // or no listener was given.
                    GridMenu data = (GridMenu) v.getTag(R.layout.index_menu_item);
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }


    public interface OnClickListener {
        public void onClick(GridMenu item);
    }
}
