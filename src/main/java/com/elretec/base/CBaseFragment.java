/*
 * Fragment counterpart of CBaseActivity with the same header, login-event, refresh-layout, posting
 * and placeholder helpers. setHeadText reads views through getView, so it works only once the
 * fragment's view exists, and unlike the activity version it attaches no back-button handler.
 * Nothing here registers with EventBus, so onEventMainThread runs only if registration happens
 * elsewhere. The empty and retry taps reuse the package-private CBaseActivity.call to re-run a
 * named method on this fragment.
 */
package com.elretec.base;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.talkandroid.R;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import com.ys.user.activity.UserSignInOrUpActivity;

import core.event.CheckLoginEvent;
import core.fragment.BaseFragment;
import core.util.HttpUtil;
import core.util.PostResultListener;

import java.util.Map;

/**
 * fragment基类
 */
public abstract class CBaseFragment extends BaseFragment {
    protected View head_goback;
    protected TextView head_title;
    protected View head_operate;

    /**
     * 设置标题
     */
    protected void setHeadText(String headText) {
        // getView returns null before the fragment's view is created, which would make these
        // lookups throw.
        head_goback = getView().findViewById(R.id.head_goback);
        head_title = (TextView) getView().findViewById(R.id.head_title);
        head_operate = getView().findViewById(R.id.head_operate);
        if (head_operate != null) {
            // INVISIBLE keeps the operate view's slot in the header while hiding it.
            head_operate.setVisibility(View.INVISIBLE);
        }
        if (head_title != null) {
            head_title.setVisibility(View.VISIBLE);
            head_title.setText(headText);
        }
    }

    /**
     * 登录结果事件
     */
    public void onEventMainThread(CheckLoginEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMessage();
        Log.d(TAG, msg);
        // Codes other than -1 and 0 are only logged.
        if (event.getCode() == -1) {
            onNoLoginInEvent();
        } else if (event.getCode() == 0) {
            onLoginInEvent();
        }
    }

    // 设置刷新控件
    public void initRefreshLayout(BGARefreshLayout mRefreshLayout) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Scale));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Scale));
    }

    /**
     * 提交数据
     */
    protected <T> void postData(String url, Map<String, String> post, PostResultListener<T> listener) {
        HttpUtil.post(post, url, listener);
    }

    @Override
    protected void initData() {
    }

    /**
     * 打开登录界面
     */
    public void startLogin() {
        startActivity(new Intent(context, UserSignInOrUpActivity.class));
    }

    /**
     * 显示空数据, 点击后重新调用 methodName
     */
    protected void showEmpty(String msg, final String methodName) {
        helper.showEmpty(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.restore();
                // call searches from the fragment's runtime class upward through its superclasses,
                // so the method may be declared at any level of that chain.
                CBaseActivity.call(CBaseFragment.this, methodName);
            }
        });
    }

    /**
     * 显示加载失败, 点击重试调用 methodName
     */
    protected void showRetry(String msg, final String methodName) {
        helper.showRetry(R.layout.pioneer_load_empty_view, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.restore();
                CBaseActivity.call(CBaseFragment.this, methodName);
            }
        });
    }
}
