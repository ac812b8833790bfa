package com.elretec.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.talkandroid.R;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import core.activity.CoreActivity;
import core.event.CheckLoginEvent;
import core.util.StatusBarUtil;

/**
 * activity基类
 */
public abstract class CBaseActivity extends CoreActivity {
    protected View head_goback;
    protected ImageView head_operate;
    protected TextView head_title;

    /**
     * 设置标题
     */
    protected void setHeadText(String headText) {
        // The three views are looked up again on every call, so this works only after the content
        // view is set. Any id missing from the layout just skips that step.
        head_goback = findViewById(R.id.head_goback);
        head_title = findViewById(R.id.head_title);
        head_operate = findViewById(R.id.head_operate);
        if (head_operate != null) {
            // INVISIBLE rather than GONE, so the operate button keeps its space in the title bar
            // layout.
            head_operate.setVisibility(View.INVISIBLE);
        }
        if (head_title != null) {
            head_title.setVisibility(View.VISIBLE);
            head_title.setText(headText);
        }
        if (head_goback != null)
            head_goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every activity built on this base gets the translucent status bar. Override setStatusBar
        // to change or skip it.
        setStatusBar();
    }

    /**
     * 设置全透明状态栏
     */
    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(context);
    }

    /**
     * 登录结果事件
     */
    public void onEventMainThread(CheckLoginEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMessage();
        Log.d("BaseActivityByDev", msg);
        // -1 means not logged in and any positive code means logged in. 0 and other negative codes
        // trigger neither callback.
        if (event.getCode() == -1) {
            onNoLoginInEvent();
        } else if (event.getCode() > 0) {
            onLoginInEvent();
        }
    }

    // 设置刷新控件
    public void initRefreshLayout(BGARefreshLayout mRefreshLayout) {
        // Header and footer both use the Scale spinner style.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Scale));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Scale));
    }
}
