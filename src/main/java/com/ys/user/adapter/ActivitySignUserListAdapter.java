/*
 * Lists activity participants in a RecyclerView. Each row shows the avatar and the nickname with a
 * signed-in or not-signed-in suffix. Binding stores the user as the row view's tag. The click
 * listener is set once per holder and reads that tag, so after recycling it reports whichever user
 * was bound last.
 */
package com.ys.user.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ys.activity.entity.EXPActivityUser;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadCircleImageView;

public class ActivitySignUserListAdapter extends ArrayWapperRecycleAdapter<EXPActivityUser> {
    private OnClickListener listener;
    public ActivitySignUserListAdapter(Context context,OnClickListener listener) {
        super(context);
        // Saturation 0 gives a grayscale filter, and saturation 1 leaves colours unchanged.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);

        ColorMatrix cma = new ColorMatrix();
        cma.setSaturation(1);
        filter = new ColorMatrixColorFilter(cma);
        this.listener=listener;
    }
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        EXPActivityUser data = getItem(position);
        viewHolder.setData(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_sign_user_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        AutoLoadCircleImageView icon;
        TextView title;
        public MyViewHolder(View itemView) {
            super(itemView);
           icon=(AutoLoadCircleImageView) itemView.findViewById(com.hx.huanxin.R.id.icon);
            title=(TextView) itemView.findViewById(com.hx.huanxin.R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPActivityUser data=(EXPActivityUser) v.getTag();
                    // A row clicked before any bind has no tag and is ignored, as is a click with
                    // no listener set.
                    if(data!=null&&listener!=null){
                        listener.onClick(data);
                    }
                }
            });
        }

        public void setData(EXPActivityUser data) {
            // The tag must be set on every bind so the shared click listener follows the recycled
            // row.
            itemView.setTag(data);
            if(data.activity_sign){
                title.setText(data.nickName+"(已签到)");
            }else{
                title.setText(data.nickName+"(未签到)");
            }
            // Concatenating with "" turns a null avatar into the string "null" rather than passing
            // null to load.
            icon.load(""+data.avatar);
        }
    }

    public static interface OnClickListener {
        public void onClick(EXPActivityUser data);
    }
}
