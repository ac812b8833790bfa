/*
 * Shows a list of accessory groups, one row per group with a year label, a date, a grid of the
 * group's photos and a delete button. Row taps, delete taps and photo taps all go to the one
 * listener given to the constructor. Each row's views carry their group as a view tag, set on
 * every bind, so the shared click handlers know which group was hit. The year label is shown only
 * on the first row that has that year, found by scanning the rows before it on each bind.
 * hideDelete is read on each bind, so a change shows only on rows bound afterwards.
 */
package com.ys.material.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.material.entity.EXPMaterialAccessory;
import com.ys.material.entity.EXPMaterialAccessoryGroup;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMaterialListAdapter extends ArrayWapperRecycleAdapter<EXPMaterialAccessoryGroup> {

    /**
     * When true, rows hide the delete button; read on every bind.
     */
    Boolean hideDelete = false;
    /**
     * Maps each year string to the first position in the list that holds it. Only that position shows the year
     * label, so a run of groups from one year shows the year once. Entries are kept for the
     * adapter's whole life.
     */
    private Map<String, Integer> year_pointer = new HashMap<>();
    /**
     * Receives every click from the rows and from their photo grids; may be null, and each call
     * checks that first.
     */
    private OnClickListener listener;

    public MyMaterialListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public Boolean getHideDelete() {
        return hideDelete;
    }

    public void setHideDelete(Boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    /**
     * Flattens the groups' accessories in list order, skipping groups whose list is null, e.g.
     * groups with 2, null and 3 accessories give 5.
     */
    public List<EXPMaterialAccessory> getAllMaterialAccessory() {
        List<EXPMaterialAccessory> res = new ArrayList<>();
        for (EXPMaterialAccessoryGroup data : getmObjects()) {
            if (data.accessorys != null)
                res.addAll(data.accessorys);
        }
        return res;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        EXPMaterialAccessoryGroup data = getItem(position);
        myViewHolder.setData(position, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_material_list_item, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * The row's holder; its click handlers are made once, and setData points them at the current
     * group through view tags.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.year_str)
        TextView year_str;
        @ViewInject(R.id.date_str)
        TextView date_str;
        @ViewInject(R.id.photos)
        ExGridView photos;

        @ViewInject(R.id.del_btn)
        View del_btn;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from itemView; this has to come before del_btn is used
            // below.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A recycled holder reports whatever group setData last put in the tag.
                    EXPMaterialAccessoryGroup data = (EXPMaterialAccessoryGroup) v.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });

            del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPMaterialAccessoryGroup data = (EXPMaterialAccessoryGroup) v.getTag();
                    if (listener != null) {
                        listener.onDelete(data);
                    }
                }
            });
        }

        public void setData(int position, EXPMaterialAccessoryGroup materialList) {
            // Both tags are replaced on every bind, so clicks never reach a group the row no
            // longer shows.
            itemView.setTag(materialList);
            del_btn.setTag(materialList);

            year_str.setText(materialList.yearStr + "年");
            date_str.setText("" + materialList.mdStr);

            // A new grid adapter is built on every bind; only taps on a photo are passed on,
            // together with their group.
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
            // Hides the bottom part of each photo cell.
            adapter.setHideBottom(true);
            adapter.addAll(materialList.accessorys);
            photos.setAdapter(adapter);

            // Finds the earliest earlier row with the same year; rows with years 2021, 2021, 2020,
            // 2021 show the label at positions 0 and 2 only, since 3 matches row 0.
            int first = position;
            for (int i = 0; i < position; i++) {
                if (TextUtils.equals(getItem(i).yearStr, materialList.yearStr)) {
                    first = i;
                    break;
                }
            }
            year_pointer.put(materialList.yearStr, first);
            if (first == position) {
                year_str.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so rows lay out the same
                // with or without it.
                year_str.setVisibility(View.INVISIBLE);
            }

            if (hideDelete) {
                del_btn.setVisibility(View.INVISIBLE);
            } else {
                del_btn.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Callbacks for the list's clicks; all three are sent the group the click came from.
     */
    public interface OnClickListener {
        public void onClick(EXPMaterialAccessoryGroup data);

        public void onDelete(EXPMaterialAccessoryGroup data);

        public void onAccessoryClick(EXPMaterialAccessoryGroup dataGroup, EXPMaterialAccessory data);
    }

}
