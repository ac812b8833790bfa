/*
 * Feeds a RecyclerView with news items, optionally led by one banner row built from a separate
 * header list. getItemCount reserves the banner slot, getItemViewType picks a row kind from each
 * item's article type, class name and layout type, and onCreateViewHolder inflates the matching
 * layout and holder. onBindViewHolder turns the adapter position back into a data index, one lower
 * when a header is present, and passes it to the holder's setData. Each row stores its item as the
 * view tag so a tap can hand it to the OnClickListener given at construction, and parseHits
 * shortens read and comment counts.
 */
package com.ys.learnnews.adapter;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.learnnews.entity.EXPLearningNews;
import com.ys.learnnews.view.NewsBannerView;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LearningNewsListAdapter extends ArrayWapperRecycleAdapter<EXPLearningNews> {
    /**
     * Receives the tapped item from every row holder; it may be null, and every click handler
     * checks for that before calling it.
     */
    private OnClickListener listener;

    private Boolean hideNotLike = false;

    /**
     * Items shown together in the banner row. It starts empty, so no banner slot is counted until
     * setHeader supplies a non-empty list, and any non-empty list shifts every data position down
     * by one.
     */
    private List<EXPLearningNews> header = new ArrayList<EXPLearningNews>();

    /**
     * Keeps exactly two fraction digits and no forced leading zero, so 1.5 prints as "1.50" and
     * 0.999 rounds to "1.00".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public LearningNewsListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The reference is kept as given and read again on every count, type and bind call, so a new
     * header only shows correctly once the RecyclerView is told its data changed.
     */
    public void setHeader(List<EXPLearningNews> header) {
        this.header = header;
    }

    /**
     * Holder for the banner row at position 0; the cast below relies on onCreateViewHolder
     * building a NewsBannerView for type 0.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {
        NewsBannerView itemView;

        public MyViewHolder0(View itemView) {
            super(itemView);
            // This field hides the inherited itemView with a typed one, which is what lets
            // onBindViewHolder call setData(header) on it without a cast.
            this.itemView = (NewsBannerView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Holder for layoutType "单图居左" (view type 1), also the fallback for unknown layouts; xUtils
     * fills the annotated fields from the inflated view.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.is_top)
        TextView is_top;

        public MyViewHolder1(View itemView) {
            super(itemView);
            // Injection has to happen before any annotated field is touched, here and in setData.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        /**
         * postion is already a data index, shifted past the banner by onBindViewHolder. Rows are
         * recycled, so every visibility is set in both branches to clear whatever the previous
         * item left behind, and the item goes into the tag for the click handler.
         */
        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            title.setText(data.title + "");
            // The text is set first and the label is then hidden when source is null or empty.
            className.setText(data.source + "");
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            if (CommonUtil.null2Boolean(data.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            // For example a comment_count of 12345 becomes "1.23万" followed by the suffix.
            comment.setText(parseHits(data.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            // load is called even for an empty photo; the visibility check below decides whether
            // the image shows.
            avatar.load(data.photo + "");

            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Holder for layoutType "单图居右" (view type 2); it binds exactly like MyViewHolder1 but against
     * the type2 layout.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.is_top)
        TextView is_top;

        public MyViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        /**
         * Same binding steps as MyViewHolder1.setData, including the visibility resets needed for
         * recycled rows.
         */
        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            title.setText(data.title + "");
            className.setText(data.source + "");
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            if (CommonUtil.null2Boolean(data.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(data.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar.load(data.photo + "");

            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Holder for view type 3, used for "单图横向" layouts and for every item whose className is "生活圈".
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.is_top)
        TextView is_top;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Set once at creation because the ratio does not depend on the bound item.
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            title.setText(data.title + "");
            className.setText(data.source + "");
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            if (CommonUtil.null2Boolean(data.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(data.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar1.load(data.photo + "");

            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Holder for "多图横向" (view type 4) showing up to three images from data.images.
     */
    public class MyViewHolder4 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.avatar2)
        AutoLoadImageView avatar2;
        @ViewInject(R.id.avatar3)
        AutoLoadImageView avatar3;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.is_top)
        TextView is_top;

        public MyViewHolder4(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            title.setText(data.title + "");
            className.setText(data.source + "");
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            if (CommonUtil.null2Boolean(data.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(data.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            // All three slots are made visible first because a recycled holder may still have
            // slots hidden by an earlier item with fewer images; the branches below hide only the
            // unused ones.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);
            // Only the first three entries are shown; for example a list of two loads avatar1 and
            // avatar2 and hides avatar3.
            if (data.images.size() >= 3) {
                avatar1.load(data.images.get(0));
                avatar2.load(data.images.get(1));
                avatar3.load(data.images.get(2));
            } else if (data.images.size() == 2) {
                avatar1.load(data.images.get(0));
                avatar2.load(data.images.get(1));
                avatar3.setVisibility(View.GONE);
            } else if (data.images.size() == 1) {
                avatar1.load(data.images.get(0));
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            } else if (data.images.size() == 0) {
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for "无图" (view type 5): text only, so there is no image to load or hide.
     */
    public class MyViewHolder5 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.is_top)
        TextView is_top;

        public MyViewHolder5(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            title.setText(data.title + "");
            className.setText(data.source + "");
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            if (CommonUtil.null2Boolean(data.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(data.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
        }
    }

    /**
     * 视频
     */
    public class MyViewHolder6 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;

        /**
         * Video rows (view type 6) show only a cover image and carry no text fields.
         */
        public MyViewHolder6(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Same fixed ratio as MyViewHolder3, applied once per holder.
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        /**
         * Binds just the tag for clicks and the photo as the cover.
         */
        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            avatar1.load(data.photo + "");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //获得item在数据源中的正确position
        int postion = position;
        // With a header, adapter position 3 maps to data index 2; without one, positions and
        // indices match.
        if (header.size() > 0) postion = position - 1;

        // Type 0 at position 0 only arises when header is non-empty, and the banner then receives
        // the whole header list rather than a single item.
        if (position == 0 && getItemViewType(position) == 0) {
            MyViewHolder0 myViewHolder0 = (MyViewHolder0) viewHolder;
            myViewHolder0.itemView.setData(header);
        } else {
            // The type is recomputed here, so each cast matches the holder onCreateViewHolder
            // built for the same type.
            switch (getItemViewType(position)) {
                case 1:
                    MyViewHolder1 myViewHolder1 = (MyViewHolder1) viewHolder;
                    myViewHolder1.setData(postion);
                    break;
                case 2:
                    MyViewHolder2 myViewHolder2 = (MyViewHolder2) viewHolder;
                    myViewHolder2.setData(postion);
                    break;
                case 3:
                    MyViewHolder3 myViewHolder3 = (MyViewHolder3) viewHolder;
                    myViewHolder3.setData(postion);
                    break;
                case 4:
                    MyViewHolder4 myViewHolder4 = (MyViewHolder4) viewHolder;
                    myViewHolder4.setData(postion);
                    break;
                case 5:
                    MyViewHolder5 myViewHolder5 = (MyViewHolder5) viewHolder;
                    myViewHolder5.setData(postion);
                    break;
                case 6:
                    MyViewHolder6 myViewHolder6 = (MyViewHolder6) viewHolder;
                    myViewHolder6.setData(postion);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shortens a count using ten-based units: each branch divides by the unit just below its upper
     * bound and appends that unit's name.
     */
    String parseHits(int hits) {
        String res = "";

        // 998 and below print as plain digits; from 999 upward the value is divided, so 999 gives
        // "1.00千" and 1500 gives "1.50千".
        if (hits < 999) {
            res = hits + "";
        } else if (hits < 9999) {
            res = df.format(hits / 1000.0) + "千";
        } else if (hits < 99999) {
            res = df.format(hits / 10000.0) + "万";
        } else if (hits < 999999) {
            // For example 123456 / 100000.0 = 1.23456, formatted as "1.23十万".
            res = df.format(hits / 100000.0) + "十万";
        } else if (hits < 9999999) {
            res = df.format(hits / 1000000.0) + "百万";
        } else if (hits < 99999999) {
            res = df.format(hits / 10000000.0) + "千万";
        } else if (hits < 999999999) {
            res = df.format(hits / 100000000.0) + "亿";
        }
        // Values of 999999999 or more match no branch and return the initial "".
        return res;
    }

    /**
     * Checks run in a fixed order: banner slot first, then article type, then class name, then
     * layout type.
     */
    @Override
    public int getItemViewType(int position) {
        if (header.size() > 0 && position == 0) return 0;
        //将position的item分解为headerlist的item
        if (header.size() > 0) position = position - 1;
        // Video wins over everything else, so a video item whose className is "生活圈" still gets
        // type 6.
        if (CommonUtil.null2String(getItem(position).articleType).equals("视频")) {
            return 6;
        }
        if (CommonUtil.null2String(getItem(position).className).equals("生活圈")) {
            return 3;
        }
        // The layout string is first mapped to 0..4 and then shifted up by one, keeping 0 free for
        // the banner; a missing or unknown layout stays -1 and ends up as type 1.
        int type = -1;
        switch (CommonUtil.null2String(getItem(position).layoutType)) {
            case "单图居左":
                type = 0;
                break;
            case "单图居右":
                type = 1;
                break;
            case "单图横向":
                type = 2;
                break;
            case "多图横向":
                type = 3;
                break;
            case "无图":
                type = 4;
                break;
        }
        switch (type) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                return 1;
        }
    }

    @Override
    public int getItemCount() {
        // For example 10 items with a header gives 11 rows, while 0 items with a header gives 0,
        // so the banner never shows on an empty list.
        int advanceCount = super.getItemCount();
        if (advanceCount > 0 && header.size() > 0) advanceCount = advanceCount + 1;
        return advanceCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                // The banner view is built in code rather than inflated, using the adapter's
                // context.
                view = new NewsBannerView(getContext());
                return new MyViewHolder0(view);
            case 1:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type1, viewGroup, false);
                return new MyViewHolder1(view);
            case 2:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type2, viewGroup, false);
                return new MyViewHolder2(view);
            case 3:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type3, viewGroup, false);
                return new MyViewHolder3(view);
            case 4:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type4, viewGroup, false);
                return new MyViewHolder4(view);
            case 5:
                // View type 5 inflates the news_list_item_type0 layout, not a type5 one.
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type0, viewGroup, false);
                return new MyViewHolder5(view);
            case 6:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type_video, viewGroup, false);
                return new MyViewHolder6(view);
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type1, viewGroup, false);
                return new MyViewHolder1(view);

        }
    }

    /**
     * Called with the item stored in the tapped row's tag.
     */
    public interface OnClickListener {
        void onClick(EXPLearningNews data);
    }
}
