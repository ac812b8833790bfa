/*
 * Shows a RecyclerView list of material posts, each with avatar, name, an optional tag icon,
 * support count, title, a grid of attachment thumbnails and a date label. setData builds a fresh
 * MaterialAccessoryListAdapter for the grid on each bind, with its bottom bar hidden. Of that
 * grid's callbacks only tile taps are passed on, reported to this adapter's listener as
 * onAccessoryClick together with the owning post. Rows are grouped by day, and only the first row
 * of a run of same-day rows shows its date, found by stepping back through the list.
 */
package com.ys.material.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.material.entity.EXPAttentionMaterialList;
import com.ys.material.entity.EXPMaterialAccessory;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadCircleImageView;
import core.windget.AutoLoadImageView;
import core.windget.ExGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialAttentionListAdapter extends ArrayWapperRecycleAdapter<EXPAttentionMaterialList> {

    /**
     * When null, row, support and accessory taps are ignored.
     */
    private OnClickListener listener;

    /**
     * Maps a yyyy-MM-dd day to the first adapter position of that day in the current list. Only
     * that position shows its date label.
     */
    private Map<String, Integer> pointer = new HashMap<String, Integer>();

    /**
     * Label text, month and day only, so it carries no year.
     */
    SimpleDateFormat time_formate = new SimpleDateFormat("MM月dd日");

    /**
     * Day key for grouping; it includes the year, so the same month and day in different years
     * stay separate.
     */
    SimpleDateFormat date_formate = new SimpleDateFormat("yyyy-MM-dd");


    public MaterialAttentionListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }


    /**
     * Posts with a null files list add nothing; an empty list of posts gives an empty result.
     */
    public List<EXPMaterialAccessory> getAllMaterialAccessory() {
        List<EXPMaterialAccessory> res = new ArrayList<EXPMaterialAccessory>();
        for (EXPAttentionMaterialList data : getmObjects()) {
            if (data.files != null)
                res.addAll(data.files);
        }
        return res;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        EXPAttentionMaterialList data = getItem(i);
        // The position is passed on so setData can compare this row's day with the rows before it.
        myViewHolder.setData(i, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.material_attention_list_item, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.header_image)
        AutoLoadImageView header_image;

        @ViewInject(R.id.nickName)
        TextView nickName;

        @ViewInject(R.id.support)
        TextView support;

        @ViewInject(R.id.materialTag_icon)
        AutoLoadCircleImageView materialTag_icon;

        @ViewInject(R.id.content)
        TextView content;

        @ViewInject(R.id.photos)
        ExGridView photos;

        @ViewInject(R.id.support_lay)
        View support_lay;

        @ViewInject(R.id.time_tag)
        TextView time_tag;

        public MyViewHolder(final View itemView) {
            super(itemView);

            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPAttentionMaterialList data = (EXPAttentionMaterialList) view.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });


            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPAttentionMaterialList data = (EXPAttentionMaterialList) view.getTag();
                    if (listener != null) {
                        listener.onSupport(data);
                    }
                }
            });


        }


        public void setData(int position, final EXPAttentionMaterialList materialList) {
            itemView.setTag(materialList);
            // The support area carries the post as its tag so its handler reports the row shown
            // now.
            support_lay.setTag(materialList);
            nickName.setText("" + materialList.user_name);
            support.setText("" + materialList.suport);
            if (!CommonUtil.isNullOrEmpty(materialList.user_material_tag_icon)) {
                materialTag_icon.load(materialList.user_material_tag_icon);
                materialTag_icon.setVisibility(View.VISIBLE);
            } else {
                materialTag_icon.setVisibility(View.GONE);
            }
            header_image.load("" + materialList.avatar);
            nickName.setText("" + materialList.user_name);
            content.setText("" + materialList.title);
            // addTime is formatted twice, once as the grouping key and once as the visible label.
            String date_str = date_formate.format(materialList.addTime);
            time_tag.setText(time_formate.format(materialList.addTime));


            // A new inner adapter is made on every bind, so the grid never keeps tiles from a post
            // this holder showed earlier; download and collect taps do nothing here.
            MaterialAccessoryListAdapter adapter = new MaterialAccessoryListAdapter(getContext(), new MaterialAccessoryListAdapter.OnClickListener() {
                @Override
                public void onClick(EXPMaterialAccessory data) {
                    if (listener != null) {
                        listener.onAccessoryClick(materialList, data);
                    }
                }

                @Override
                public void onDownload(EXPMaterialAccessory data) {

                }

                @Override
                public void onCollect(EXPMaterialAccessory data) {

                }
            });
            // Hides the count bar on every thumbnail in the grid.
            adapter.setHideBottom(true);
            adapter.addAll(materialList.files);
            photos.setAdapter(adapter);

            // Example: rows 0 and 1 on the same day. Row 0 is the first of that day and stores 0,
            // so it shows the label; row 1 gets INVISIBLE, which keeps its space so the rows stay aligned.
            int first = position;
            // Steps back while the previous row has the same day key, so first ends at the start
            // of the run; e.g. with row 2 on an earlier day and rows 3 to 5 on one day, binding
            // row 5 moves to 4, then to 3, and stops because row 2 differs.
            while (first > 0 && date_str.equals(date_formate.format(getItem(first - 1).addTime))) {
                first--;
            }
            // The entry is rewritten on every bind, so it follows changes to the list; the check
            // below compares the stored start with this row's position.
            pointer.put(date_str, first);
            if (pointer.get(date_str) == position) {
                time_tag.setVisibility(View.VISIBLE);
            } else {
                time_tag.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Callbacks for a row tap, a support tap, and a thumbnail tap given with the post it belongs
     * to.
     */
    public interface OnClickListener {
        void onClick(EXPAttentionMaterialList data);

        void onSupport(EXPAttentionMaterialList data);

        void onAccessoryClick(EXPAttentionMaterialList data, EXPMaterialAccessory accessory);
    }

}
