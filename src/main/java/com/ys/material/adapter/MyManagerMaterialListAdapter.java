/*
 * Lists the user's material groups in a RecyclerView; each card shows the publish time, the title
 * and a grid of the group's attachments, with delete and edit buttons. onBindViewHolder hands each
 * group to MyViewHolder.setData, which tags the row and both buttons with the group and gives the
 * grid a new MaterialAccessoryListAdapter. Taps on the row, on either button or on an attachment
 * all go to the OnClickListener given to the constructor. getAllMaterialAccessory flattens every
 * group's attachments into one list.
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
import com.ys.material.entity.EXPMaterialAccessory;
import com.ys.material.entity.EXPMaterialAccessoryGroup;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.List;

public class MyManagerMaterialListAdapter extends ArrayWapperRecycleAdapter<EXPMaterialAccessoryGroup> {

    /**
     * Callbacks for a group card: a row tap, an attachment tap (passed together with its group),
     * delete and edit.
     */
    public static interface OnClickListener {
        public void onClick(EXPMaterialAccessoryGroup materialList);

        public void onAccessoryClick(EXPMaterialAccessoryGroup materialList, EXPMaterialAccessory data);

        public void onDelete(EXPMaterialAccessoryGroup materialList);

        public void onEdit(EXPMaterialAccessoryGroup materialList);
    }

    private OnClickListener listener;

    public MyManagerMaterialListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.time_tv)
        TextView time_tv;

        @ViewInject(R.id.title_tv)
        TextView title_tv;

        @ViewInject(R.id.photos)
        ExGridView photos;

        @ViewInject(R.id.del_btn)
        View del_btn;

        @ViewInject(R.id.edit_btn)
        View edit_btn;

        /**
         * The handlers are attached once per holder, and each reads its group from the tag of the
         * clicked view, which setData sets.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            edit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPMaterialAccessoryGroup data = (EXPMaterialAccessoryGroup) v.getTag();
                    if (listener != null) {
                        listener.onEdit(data);
                    }
                }
            });
        }


        /**
         * Runs on every bind: it resets all three tags and builds a fresh grid adapter, so a
         * reused holder never shows or reports the previous group. The group is final so that the
         * attachment callback can capture it and report which group the tapped attachment belongs
         * to.
         */
        public void setData(int position, final EXPMaterialAccessoryGroup materialList) {

            itemView.setTag(materialList);
            del_btn.setTag(materialList);
            edit_btn.setTag(materialList);

            time_tv.setText("" + materialList.pub_time);
            title_tv.setText("" + materialList.title);

            // Only attachment taps are forwarded, and they reach the outer listener together with
            // this group.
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

            adapter.setHideBottom(true);
            adapter.addAll(materialList.accessorys);
            photos.setAdapter(adapter);
        }
    }

    /**
     * Collects the attachments of all groups in list order, keeping each group's own order, and
     * skips any group whose list is null. For example, groups holding 2, null and 3 attachments
     * give a list of 5. Each call returns a new list.
     */
    public List<EXPMaterialAccessory> getAllMaterialAccessory() {
        List<EXPMaterialAccessory> res = new ArrayList<>();
        for (EXPMaterialAccessoryGroup data : getmObjects()) {
            if (data.accessorys != null) {
                res.addAll(data.accessorys);
            }
        }
        return res;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        EXPMaterialAccessoryGroup data = getItem(position);
        myViewHolder.setData(position, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.material_manager_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }
}
