/*
 * Builds the bottom bar of the activity detail screen: five clickable parts, each forwarded to one
 * optional listener. setData shows the follow icon and at most one of the two apply buttons, based
 * on the detail's flags. Clicks are ignored until setBottomViewLinstener supplies a listener.
 */
package com.ys.activity.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.ys.activity.entity.EXPActivityDetail;

public class ActivityDetailBottomView extends LinearLayout {


    @ViewInject(R.id.attention_img)
    ImageView attention_img;

    @ViewInject(R.id.apply_btn)
    TextView apply_btn;

    @ViewInject(R.id.apply_quit_btn)
    TextView apply_quit_btn;

    /**
     * May be null; every click handler checks it before calling.
     */
    BottomViewLinstener bottomViewLinstener;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void setBottomViewLinstener(BottomViewLinstener bottomViewLinstener) {
        this.bottomViewLinstener = bottomViewLinstener;
    }

    public interface BottomViewLinstener {
        public void onHomeClick();
        public void onAttentionClick();
        public void onShareClick();

        public void onApplyClick();
        public void onApplyQuitClick();
    }

    /**
     * In the layout editor's edit mode, injection and click wiring are skipped. The attribute
     * constructor below always performs both.
     */
    public ActivityDetailBottomView(Context context) {
        super(context);
        inflate(context, R.layout.activity_detail_bottomview, this);
        if (!isInEditMode()) {
            x.view().inject(this);
            init();
        }
    }

    public ActivityDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.activity_detail_bottomview, this);
        x.view().inject(this);
        init();
    }

    private void init() {

        // Home, follow and share are found by id, while the two apply buttons come from injected
        // fields, so init must run after injection.
        findViewById(R.id.home_lay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomViewLinstener != null) {
                    bottomViewLinstener.onHomeClick();
                }
            }
        });

        findViewById(R.id.attention_lay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomViewLinstener != null) {
                    bottomViewLinstener.onAttentionClick();
                }
            }
        });

        findViewById(R.id.share_lay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomViewLinstener != null) {
                    bottomViewLinstener.onShareClick();
                }
            }
        });

        apply_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomViewLinstener != null) {
                    bottomViewLinstener.onApplyClick();
                }
            }
        });

        apply_quit_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomViewLinstener != null) {
                    bottomViewLinstener.onApplyQuitClick();
                }
            }
        });

    }

    /**
     * Both buttons are hidden first, then at most one is shown. Registered: only the quit button.
     * Not registered and cannot apply: the apply button, not activated. Can apply: the apply
     * button, activated, with text chosen by is_apply.
     */
    public void setData(EXPActivityDetail data) {
        setCollect(data.attentioned);

        apply_btn.setVisibility(View.GONE);
        apply_quit_btn.setVisibility(GONE);

        if(data.isActivityUser) { //已报名
            apply_btn.setVisibility(GONE);
            apply_quit_btn.setVisibility(VISIBLE);
        } else { //未报名
            apply_quit_btn.setVisibility(GONE);
            if(!data.can_apply) {
                apply_btn.setVisibility(VISIBLE);
                // The text is not set here, so it keeps the text from the layout or from an
                // earlier setData call.
                apply_btn.setActivated(false); //不可报名
            } else {
                apply_btn.setVisibility(VISIBLE);
                if(data.is_apply) {
                    apply_btn.setText("取消报名");
                    apply_btn.setActivated(true); //取消报名
                } else {
                    apply_btn.setText("报名");
                    apply_btn.setActivated(true); //报名
                }
            }

        }

    }

    /**
     * A yellow icon marks a followed activity and a black icon an unfollowed one.
     */
    public void setCollect(Boolean isCollect) {
        if (isCollect) {
            attention_img.setImageResource(R.drawable.activity_detail_icon_attention_yellow);
        } else {
            attention_img.setImageResource(R.drawable.activity_detail_icon_attention_black);
        }
    }


}
