/*
 * Shows a centered list of EntityBase items by name and reports the tapped item to the listener,
 * then closes. Each row is built from an item layout and reused through a tag-stored holder.
 */
package com.ys.user.dialog;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ys.table.EntityBase;

import core.activity.BaseDialog;
import core.adapter.ArrayWapperAdapter;

import java.util.List;

public class SelectDialog extends BaseDialog {
    WindowManager.LayoutParams p;
    private ListView message;
    private List<EntityBase> data;

    private OnSelectSuccess listener;

    public SelectDialog(Context context, int width, int height, List<EntityBase> data, OnSelectSuccess listener) {
        super(context, width, height);
        this.data = data;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(p);
        setCancelable(false);
        // Touching outside the dialog closes it; called after setCancelable(false).
        setCanceledOnTouchOutside(true);
        initView();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.customer_dialog_list_layout;
    }

    private void initView() {

        message = (ListView) findViewById(com.zxg.common.R.id.message);
        Adapter adapter = new Adapter(getContext(), data);
        message.setAdapter(adapter);
        message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the tapped position; the dialog closes only
                // when a listener exists, so with none the tap leaves it open.
                EntityBase obj = (EntityBase) parent.getAdapter().getItem(position);
                if (listener != null) {
                    listener.succress(obj);
                    SelectDialog.this.dismiss();
                }
            }
        });
    }


    class Adapter extends ArrayWapperAdapter<EntityBase> {
        public Adapter(Context context, List<EntityBase> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            // This ViewGroup is the holder class below, not android.view.ViewGroup, which is why
            // the parent parameter uses the full name.
            ViewGroup vg;
            // A new row is inflated only when no recycled view is offered; otherwise its stored
            // holder is reused.
            if (convertView == null) {
                vg = new ViewGroup();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_list, null);
                vg.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                vg.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                convertView.setTag(vg);
            } else {
                vg = (ViewGroup) convertView.getTag();
            }
            EntityBase data = (EntityBase) getItem(position);
            // Concatenation turns the name into a string before setting it as the title.
            vg.tvTitle.setText("" + data.getName());
            return convertView;
        }

        /**
         * Caches the two child views so findViewById runs once per inflated row.
         */
        class ViewGroup {
            public ImageView ivIcon;
            public TextView tvTitle;
        }
    }

    public interface OnSelectSuccess {
        void succress(EntityBase text);
    }
}
