/*
 * Shows the header of an activity-detail screen: a title, a status badge, the type, the time, the
 * sign-up deadline and a joined/limit member count, filled from one EXPActivityDetail through
 * setData. The layout is inflated in the constructor, and the views are injected by xUtils except
 * in the layout editor.
 */
package com.ys.user.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.activity.entity.EXPActivityDetail;

public class ActivityTitleView extends LinearLayout {
    /**
     * This id comes from a different R class than the other fields.
     */
    @ViewInject(com.hx.huanxin.R.id.title)
    TextView title;
    @ViewInject(R.id.status_tv)
    TextView status_tv;


    @ViewInject(R.id.activity_type)
    TextView activity_type;
    @ViewInject(R.id.activityTime)
    TextView activityTime;
    @ViewInject(R.id.deadline)
    TextView deadline;

    @ViewInject(R.id.members_tv)
    TextView members_tv;
    EXPActivityDetail data;

    public ActivityTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.activity_title_view, this);
        // Injection is skipped in editor preview, so the fields stay null there and setData must
        // not be called.
        if (!isInEditMode()) {
            x.view().inject(this);

        }
    }

    public void setData(EXPActivityDetail data) {
        this.data = data;
        // Concatenating with "" turns a null field into the text "null" instead of throwing.
        title.setText("" + data.title);
        // Only these two status values change the badge background. Any other status keeps
        // whatever background the view already had.
        if ("进行中".equals(data.status)) {
            status_tv.setBackgroundResource(R.drawable.activity_status_tv_bg_jxz);
        } else if ("已结束".equals(data.status)) {
            status_tv.setBackgroundResource(R.drawable.activity_status_tv_bg_finlsh);
        }
        status_tv.setText("" + data.status);


        activity_type.setText(String.format("活动类型：%s", "" + data.activity_type));
        activityTime.setText(String.format("活动时间：%s", "" + data.activityTime));
        deadline.setText(String.format("报名截止：%s", "" + data.deadline));
        // Renders as joined over limit, e.g. joinMember 12 and limit_member 30 give "12/30".
        members_tv.setText(String.format("%s/%s", "" + data.joinMember, "" + data.limit_member));
    }



}
