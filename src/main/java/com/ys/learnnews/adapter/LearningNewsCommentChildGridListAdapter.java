/*
 * Shows a list of comments with an avatar, nickname, content, publish-time text and support count.
 * Each row's holder is built once through xUtils view injection. The support area and the avatar
 * each carry the row's current comment as a tag, so their click listeners, attached once, report
 * the comment now shown. Avatars load through the shared ImageLoader with the app icon as a
 * placeholder and fallback.
 */
package com.ys.learnnews.adapter;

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
import com.ys.learnnews.entity.EXPLearningNewsCommentList;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.util.List;

public class LearningNewsCommentChildGridListAdapter extends ArrayWapperAdapter<EXPLearningNewsCommentList> {
    private DisplayImageOptions options;
    private OnCommentListener listener;

    public LearningNewsCommentChildGridListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        // Display options shared by every avatar: the app icon while loading, plus memory and disk
        // caching. Both constructors build the same options.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Same setup as the other constructor, but starts with the given comment list.
     */
    public LearningNewsCommentChildGridListAdapter(Activity context, List<EXPLearningNewsCommentList> commentList, OnCommentListener onCommentListener) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.learningnews_comment_child_list_item, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        EXPLearningNewsCommentList data = getItem(position);
        // Both clickable views are tagged with the current comment so their listeners report the
        // right row after recycling.
        myViewHolder.support_lay.setTag(data);
        myViewHolder.photoUrl.setTag(data);
        // Appending "" turns each field into a String; a null field is shown as the text "null".
        myViewHolder.nickName.setText(data.nick_name + "");
        myViewHolder.content.setText(data.content + "");
        myViewHolder.pubTimeDesc.setText(data.pubTimeDesc + "");
        myViewHolder.support.setText(data.comment_support + "");
        setPhoto(data.user_photo, myViewHolder.photoUrl);
        return convertView;
    }

    /**
     * Falls back to the app icon when loading completes without a bitmap.
     */
    public void setPhoto(String url, CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * Ignores its argument and rebinds all rows, for example after a support count changes on a
     * data object.
     */
    public void onDataChange(EXPLearningNewsCommentList data) {
        notifyDataSetChanged();
    }

    public class MyViewHolder {
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.pubTimeDesc)
        TextView pubTimeDesc;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.support)
        TextView support;
        @ViewInject(R.id.support_lay)
        View support_lay;

        public MyViewHolder(View itemView) {
            // Fills the @ViewInject fields from itemView; this must run before the listeners below
            // are attached, or those fields are still null.
            x.view().inject(this, itemView);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList data = (EXPLearningNewsCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onSupportComment(data);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList data = (EXPLearningNewsCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onHeadImageClick(data);
                    }
                }
            });
        }
    }

    /**
     * Callbacks for taps on a row's support area and on its avatar, each given the comment of that
     * row.
     */
    public interface OnCommentListener {
        void onSupportComment(EXPLearningNewsCommentList data);

        void onHeadImageClick(EXPLearningNewsCommentList data);
    }
}
