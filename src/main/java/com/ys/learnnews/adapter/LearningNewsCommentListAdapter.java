/*
 * Shows a list of news comments in a RecyclerView, one row per comment with avatar, nickname,
 * text, time, support count and reply count. onCreateViewHolder builds each row, and its holder
 * attaches click handlers once. onBindViewHolder then stores the row's comment as the tag of the
 * clickable views, so the handlers pass the current item to the OnCommentListener. The avatar is
 * loaded through Universal Image Loader, using options that each constructor sets up the same way.
 * Callers refresh single rows either through the two reply-count methods, which match on id, or
 * through onDataChange, which looks up the entry itself.
 */
package com.ys.learnnews.adapter;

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
import com.ys.learnnews.entity.EXPLearningNewsCommentList;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.util.List;

public class LearningNewsCommentListAdapter extends ArrayWapperRecycleAdapter<EXPLearningNewsCommentList> {


    /**
     * Callbacks for the three clickable parts of a row: the whole row, the support area and the
     * avatar.
     */
    public  interface  OnCommentListener{
        void onClick(EXPLearningNewsCommentList bean);
        void onSupportComment(EXPLearningNewsCommentList bean);
        void onHeadImageClick(EXPLearningNewsCommentList bean);
    }

    /**
     * Copies the reply count from a loaded comment detail onto every listed comment whose id
     * equals the detail's id, and refreshes each such row. The loop does not stop at the first
     * match, and nothing changes when no id matches.
     */
    public  void notifyByEXPLearningNewsCommentDetail(EXPLearningNewsCommentDetail data) {
        for(EXPLearningNewsCommentList obj : getmObjects()){
            if(obj.id.equals(data.id)){
                obj.child_count = data.child_count;
                notifyItemChanged(obj);
            }
        }
    }

    /**
     * Same id-based update as notifyByEXPLearningNewsCommentDetail, except that the new reply
     * count comes from another list entry rather than from a detail object.
     */
    public void updateComment(EXPLearningNewsCommentList comment){
        for(EXPLearningNewsCommentList obj : getmObjects()){
            if(obj.id.equals(comment.id)){
                obj.child_count = comment.child_count;
                notifyItemChanged(obj);
            }
        }

    }

    /**
     * May be null; every click handler checks it before calling out.
     */
    private    OnCommentListener listener;
    public LearningNewsCommentListAdapter(Context context,  OnCommentListener listener) {
        super(context);
        this.listener = listener;

        // Shows the app icon while an avatar loads, caches results in memory and on disk, and
        // honors EXIF orientation.
        options =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.pubTimeDesc)
        TextView pubTimeDesc;

        @ViewInject(R.id.support)
        TextView support;

        @ViewInject(R.id.support_lay)
        View support_lay;

        @ViewInject(R.id.child_count)
        TextView child_count;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Handlers are attached once per holder, not on each bind. They read the comment from
            // the clicked view's tag, which onBindViewHolder replaces on every bind, so a recycled
            // row reports its current comment. A missing tag or listener makes the click do
            // nothing.
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList data = (EXPLearningNewsCommentList)v.getTag();
                    if(data!=null&&listener!=null){
                        listener.onSupportComment(data);
                    }
                }
            });

            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList data = (EXPLearningNewsCommentList)v.getTag();
                    if(data!=null&&listener!=null){
                        listener.onHeadImageClick(data);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList data = (EXPLearningNewsCommentList)v.getTag();
                    if(data!=null&&listener!=null){
                        listener.onClick(data);
                    }
                }
            });

        }
    }

    /**
     * Variant that starts from an existing comment list; its image options repeat the other
     * constructor's, so the two must be kept alike.
     */
    public LearningNewsCommentListAdapter(Activity context, List<EXPLearningNewsCommentList> commentList, OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MyViewHolder instances.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        EXPLearningNewsCommentList data = (EXPLearningNewsCommentList) getItem(position);
        // The holder's click handlers read these tags, so they must be set on every bind.
        viewHolder.support_lay.setTag(data);
        viewHolder.itemView.setTag(data);
        viewHolder.photoUrl.setTag(data);
        // Concatenating with an empty string turns each field into text whatever its type, for
        // example a numeric support count.
        viewHolder.nickName.setText("" + data.nick_name);
        viewHolder.content.setText("" + data.content);
        viewHolder.pubTimeDesc.setText("" + data.pubTimeDesc);
        viewHolder.support.setText("" + data.comment_support);
        // For example, a reply count of 3 is shown as 3回复.
        viewHolder.child_count.setText(String.format("%s回复", data.child_count));
        setPhoto(data.user_photo, viewHolder.photoUrl);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the item layout's params without adding
        // the view; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learningnews_comment_list_item, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    private DisplayImageOptions options;
    /**
     * Loads url into the avatar view with the shared options. A load that completes without a
     * bitmap puts the app icon back instead.
     */
    public void setPhoto(String url, final CircleImageView photoUrl) {

        ImageLoader.getInstance().displayImage(url, photoUrl, options , new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // fall back to the app icon when no image could be loaded
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * Finds the entry with indexOf, which compares by equals. If the entry is not in the list,
     * indexOf returns -1 and no row is refreshed.
     */
    public void onDataChange(EXPLearningNewsCommentList comment) {
        int index = getmObjects().indexOf(comment);
        if(index>=0) {
            notifyItemChanged(index);
        }
    }
}
