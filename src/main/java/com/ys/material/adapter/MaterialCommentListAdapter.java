/*
 * Binds a RecyclerView of top-level comments on material, each row showing nickname, avatar, text,
 * publish time, support count and reply count. onCreateViewHolder inflates a row and builds a
 * MyViewHolder whose three click handlers are wired once. onBindViewHolder then tags the row, the
 * avatar and the support area with the comment at that position, so those handlers report the
 * current item to the OnCommentListener. Reply counts can be refreshed from outside by id, through
 * notifyByEXPLearningNewsCommentDetail or updateComment, or by item through onDataChange.
 */
package com.ys.material.adapter;

import alfandroid.dzuo.net.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ys.learnnews.entity.EXPLearningNewsCommentDetail;
import com.ys.material.entity.EXPMaterialCommentList;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.util.List;

/**
 * 评论列表适配器
 *
 */
public class MaterialCommentListAdapter extends ArrayWapperRecycleAdapter<EXPMaterialCommentList> {

    /**
     * Row callbacks for a tap on the avatar, a tap on the support area and a tap anywhere else on
     * the row, each passing that row's comment.
     */
    public static interface OnCommentListener {

        public void onHeadImageClick(EXPMaterialCommentList comment);

        public void onSupportComment(EXPMaterialCommentList comment);

        public void onClick(EXPMaterialCommentList comment);
    }

    private OnCommentListener listener;

    private DisplayImageOptions options;

    /**
     * Copies the reply count from a comment detail onto every listed comment with the same id and
     * redraws those rows. For example, with items of ids A and B and a detail for B with
     * child_count 5, B's count becomes 5 and its row shows 5回复. Each listed id must be non-null,
     * since equals is called on it, and the loop does not stop at the first match.
     */
    public void notifyByEXPLearningNewsCommentDetail(EXPLearningNewsCommentDetail data){
        for (EXPMaterialCommentList obj:  getmObjects()){
            if (obj.id.equals(data.id)){
                obj.child_count = data.child_count;
                notifyItemChanged(obj);
            }
        }
    }

    /**
     * Uses the same id match and count copy as notifyByEXPLearningNewsCommentDetail, but takes the
     * new count from another comment object instead of a detail.
     */
    public void updateComment(EXPMaterialCommentList comment){
        for (EXPMaterialCommentList obj:  getmObjects()){
            if (obj.id.equals(comment.id)){
                obj.child_count = comment.child_count;
                notifyItemChanged(obj);
            }
        }
    }

    public MaterialCommentListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public MaterialCommentListAdapter(Activity context, List<EXPMaterialCommentList> commentList, OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.content)
        TextView content;

        @ViewInject(R.id.nickName)
        TextView nickName;

        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;

        @ViewInject(R.id.pubTimeDesc)
        TextView pubTimeDesc;

        @ViewInject(R.id.support)
        TextView support;

        @ViewInject(R.id.support_lay)
        View support_lay;

        @ViewInject(R.id.child_count)
        TextView child_count;

        /**
         * Injection fills the annotated fields before the click handlers below are attached to
         * them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPMaterialCommentList data = (EXPMaterialCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onSupportComment(data);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPMaterialCommentList data = (EXPMaterialCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onHeadImageClick(data);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a tap on the whole row, the data is read from itemView's own tag, which
                    // onBindViewHolder sets.
                    EXPMaterialCommentList data = (EXPMaterialCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MaterialCommentListAdapter.MyViewHolder myViewHolder = (MaterialCommentListAdapter.MyViewHolder) viewHolder;
        EXPMaterialCommentList data = getItem(position);

        myViewHolder.support_lay.setTag(data);
        // The tags are reset on every bind because a holder is reused for other positions while
        // its click handlers stay the same.
        myViewHolder.itemView.setTag(data);
        myViewHolder.photoUrl.setTag(data);

        myViewHolder.nickName.setText("" + data.nick_name);
        myViewHolder.content.setText("" + data.content);
        myViewHolder.pubTimeDesc.setText("" + data.pubTimeDesc);
        myViewHolder.support.setText("" + data.comment_support);
        // Shows the reply count followed by the 回复 suffix; for example, a count of 3 shows as 3回复.
        myViewHolder.child_count.setText(String.format("%s回复", data.child_count));
        setPhoto(data.user_photo, myViewHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.learningnews_comment_list_item, viewGroup, false);
        return new MaterialCommentListAdapter.MyViewHolder(view);
    }

    public void setPhoto(String url, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // If loading ends without a bitmap, the avatar falls back to the app icon that
                // also serves as the loading placeholder.
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }

        });
    }

    /**
     * 更新一条评论数据
     *
     * @param comment
     */
    public void onDataChange(EXPMaterialCommentList comment) {
        // The comment is found with List.indexOf, so it must equal a listed element by the
        // entity's equals. When it is not found, indexOf returns -1 and no row is redrawn. No
        // field is copied here, so the new values must already be on the listed object.
        int index = getmObjects().indexOf(comment);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

}
