/*
 * Fills the rows of a list of comments on material, each row showing the author's nickname,
 * avatar, text, publish time and support count. getView inflates a row only when none can be
 * reused, keeps a MyViewHolder in the row's tag and rebinds that holder on reuse. The holder's two
 * click handlers are created once; at click time they find the current comment through tags set on
 * each bind and pass it to the OnCommentListener given to the constructor. Avatars are loaded
 * through the ImageLoader singleton with one set of display options per adapter.
 */
package com.ys.material.adapter;

import alfandroid.dzuo.net.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ys.material.entity.EXPMaterialCommentList;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.util.List;

public class MaterialCommentChildGridListAdapter extends ArrayWapperAdapter<EXPMaterialCommentList> {

    /**
     * Callbacks raised from a row, one for a tap on the avatar and one for a tap on the support
     * area, each passing the comment shown in that row.
     */
    public static interface OnCommentListener {
        public void onHeadImageClick(EXPMaterialCommentList comment);

        public void onSupportComment(EXPMaterialCommentList comment);
    }

    private OnCommentListener listener;

    /**
     * Built once per adapter in either constructor: the app icon shows while an image loads, and
     * loaded images are cached in memory and on disk with EXIF orientation applied.
     */
    private DisplayImageOptions options;

    public MaterialCommentChildGridListAdapter(Context context, OnCommentListener listener) {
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

    public MaterialCommentChildGridListAdapter(Activity context, List<EXPMaterialCommentList> commentList, OnCommentListener onCommentListener) {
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

    /**
     * Holds the row's child views, which xUtils injection fills from the annotated ids. Injection
     * must run before the listeners are attached, because it sets the fields they use.
     */
    public class MyViewHolder {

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

        public MyViewHolder(View itemView) {
            x.view().inject(this, itemView);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getView sets this tag to the bound comment, so a recycled row reports its
                    // current item. If the tag or the listener is null, the tap does nothing.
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
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder is stored as the row's tag; otherwise the stored holder is fetched back.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.learningnews_comment_child_list_item, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        EXPMaterialCommentList data = getItem(position);
        // Both clickable views carry the comment, so the handlers made once in the holder act on
        // this position's item.
        myViewHolder.support_lay.setTag(data);
        myViewHolder.photoUrl.setTag(data);

        // Concatenating with an empty string turns any field type, numbers included, into text.
        myViewHolder.nickName.setText("" + data.nick_name);
        myViewHolder.content.setText("" + data.content);
        myViewHolder.pubTimeDesc.setText("" + data.pubTimeDesc);
        myViewHolder.support.setText("" + data.comment_support);
        setPhoto(data.user_photo, myViewHolder.photoUrl);
        return convertView;
    }

    public void setPhoto(String url, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // If a load finishes with no bitmap, the app icon is put back, the same image that
                // shows while loading.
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
        // Refreshes every row; the given comment is not used to choose one.
        notifyDataSetChanged();
    }

}
