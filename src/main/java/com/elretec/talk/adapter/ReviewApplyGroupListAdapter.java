/*
 * Binds group-join applications to rows that show the group, the applicant, the request text, and
 * either agree/reject buttons or the final result. Row taps, review decisions and deletions go to
 * the OnClickListener given at construction. onCreateViewHolder wraps each inflated row in a
 * SlidingDeleteMenu and builds a MyViewHolder whose click handlers are created once.
 * onBindViewHolder then stores the current entity as the tag of each clickable view, so those
 * handlers act on whatever item the recycled holder shows. Every row shares the one currentMenu
 * reference, which the open callback uses to toggle the menu opened before.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talk.entity.ExportApplyImgroupEntity;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class ReviewApplyGroupListAdapter extends ArrayWapperRecycleAdapter<ExportApplyImgroupEntity> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public ReviewApplyGroupListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Set once by the constructor; every handler checks it for null before calling, so a null
     * listener just disables the callbacks.
     */
    OnClickListener listener;

    /**
     * Callbacks for a whole-row tap, an agree/reject decision (MyViewHolder passes action 1 for
     * agree and 0 for reject), and a tap on the slide-out delete button.
     */
    public interface OnClickListener {
        void onClick(ExportApplyImgroupEntity entity);

        void onReview(ExportApplyImgroupEntity entity, int action);

        void onDelete(ExportApplyImgroupEntity entity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ExportApplyImgroupEntity msg = getItem(position);

        // Tags must be refreshed on every bind because the click handlers were attached once in
        // MyViewHolder and read the entity from the view tag; without this a recycled row would
        // report the item it showed earlier.
        viewHolder.sliding_content.setTag(msg);
        viewHolder.del_Btn.setTag(msg);
        viewHolder.reject_tv.setTag(msg);
        viewHolder.agree_tv.setTag(msg);

        viewHolder.imGroupName.setText(msg.imGroupName);
        viewHolder.userName.setText(msg.userName);
        viewHolder.reason_tv.setText("我是: " + msg.userName + "\n" + msg.title);
        viewHolder.avatar.load(msg.avatar);

        // Status 1 shows the agreed result and hides both buttons, 2 shows the rejected result,
        // and any other value returned by null2Int shows the two buttons; each branch sets every
        // visibility so a recycled row does not keep the previous item's state.
        if (CommonUtil.null2Int(msg.reviewStatus) == 1) {
            viewHolder.reject_tv.setVisibility(View.GONE);
            viewHolder.agree_tv.setVisibility(View.GONE);
            viewHolder.result_tv.setVisibility(View.VISIBLE);
            viewHolder.result_tv.setText("已同意");
            viewHolder.result_tv.setTextColor(Color.parseColor("#13BD68"));
        } else if (CommonUtil.null2Int(msg.reviewStatus) == 2) {
            viewHolder.reject_tv.setVisibility(View.GONE);
            viewHolder.agree_tv.setVisibility(View.GONE);
            viewHolder.result_tv.setVisibility(View.VISIBLE);
            viewHolder.result_tv.setTextColor(Color.parseColor("#595959"));
            viewHolder.result_tv.setText("已拒绝");
        } else {
            viewHolder.reject_tv.setVisibility(View.VISIBLE);
            viewHolder.agree_tv.setVisibility(View.VISIBLE);
            viewHolder.result_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View thisItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.talk_review_apply_group_list_items, parent, false);
        // The inflated row is replaced by the view that SlidingDeleteMenu.attatchView returns, and
        // the holder looks up its children in that returned view.
        thisItem = SlidingDeleteMenu.attatchView(getContext(), thisItem, new SlidingDeleteMenu.OnslideCallBack() {

            @Override
            public void CallBack(SlidingDeleteMenu menu, Boolean res) {
                // When res is false, a menu other than the recorded one is toggled before this one
                // becomes currentMenu; the equals check keeps the same menu from being toggled
                // shut when it is opened again.
                if (!res) {//不是恢复原位,则是展开，只能同时打开一个
                    if (currentMenu != null && !currentMenu.equals(menu)) {
                        currentMenu.toggle();
                    }
                    currentMenu = menu;
                }
            }
        });


        MyViewHolder pictureVH = new MyViewHolder(thisItem);

        return pictureVH;
    }

    /**
     * Shared by every row this adapter creates rather than held per holder, and null until the
     * first menu opens.
     */
    private SlidingDeleteMenu currentMenu;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        AutoLoadImageView avatar;
        TextView imGroupName;
        TextView userName;
        TextView reason_tv;
        TextView agree_tv;
        TextView reject_tv;
        TextView result_tv;
        View del_Btn;
        View sliding_content;

        public MyViewHolder(View view) {
            super(view);
            avatar = (AutoLoadImageView) view.findViewById(R.id.avatar);
            imGroupName = (TextView) view.findViewById(R.id.imGroupName);
            userName = (TextView) view.findViewById(R.id.userName);
            reason_tv = (TextView) view.findViewById(R.id.reason_tv);
            agree_tv = (TextView) view.findViewById(R.id.agree_tv);
            reject_tv = (TextView) view.findViewById(R.id.reject_tv);
            result_tv = (TextView) view.findViewById(R.id.result_tv);
            sliding_content = view.findViewById(R.id.sliding_content);
            del_Btn = view.findViewById(R.id.sliding_del_Btn);

            // The delete and whole-row handlers are wired only when both views exist in the item,
            // so a row without them never reports onDelete or onClick.
            if (del_Btn != null && sliding_content != null) {
                del_Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDelete((ExportApplyImgroupEntity) v.getTag());
                        }
                    }
                });

                sliding_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExportApplyImgroupEntity msg = (ExportApplyImgroupEntity) v.getTag();
                        if (listener != null) {
                            listener.onClick(msg);
                        }
                    }
                });
            }

            agree_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportApplyImgroupEntity msg = (ExportApplyImgroupEntity) v.getTag();
                    // The status is read again at click time and only 0 passes, so a tap on a
                    // decided item does nothing; for example, a status of 3 shows the buttons at
                    // bind time but ignores taps on them.
                    if (listener != null && CommonUtil.null2Int(msg.reviewStatus) == 0) {
                        listener.onReview(msg, 1);
                    }
                }
            });

            reject_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExportApplyImgroupEntity msg = (ExportApplyImgroupEntity) v.getTag();
                    // A reject reports action 0, the counterpart of the 1 sent by agree_tv.
                    if (listener != null && CommonUtil.null2Int(msg.reviewStatus) == 0) {
                        listener.onReview(msg, 0);
                    }
                }
            });
        }
    }
}
