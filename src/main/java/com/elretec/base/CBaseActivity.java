/*
 * Base activity that gives subclasses shared screen chores: onCreate makes the status bar
 * translucent, setHeadText fills an optional header, and postData and startLogin wrap the HTTP
 * helper and the sign-in screen. Login results arrive through EventBus as CheckLoginEvent and are
 * routed to onNoLoginInEvent or onLoginInEvent, but only after the subclass calls initEventBus.
 * showEmpty and showRetry put a placeholder over the content through helper. On tap they restore
 * the content and re-run a named no-argument method through the static call, which CBaseFragment
 * uses as well.
 */
package com.elretec.base;

import android.content.Intent;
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

import com.ys.user.activity.UserSignInOrUpActivity;

import core.activity.CoreActivity;
import core.event.CheckLoginEvent;
import core.util.HttpUtil;
import core.util.PostResultListener;
import core.util.StatusBarUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.Map;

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
        // Each header view is looked up again on every call and may be absent from the layout, so
        // each one is null-checked before use.
        head_goback = findViewById(R.id.head_goback);
        head_title = findViewById(R.id.head_title);
        head_operate = findViewById(R.id.head_operate);
        if (head_operate != null) {
            // INVISIBLE hides the operate button while keeping its space in the header.
            head_operate.setVisibility(View.INVISIBLE);
        }
        if (head_title != null) {
            head_title.setVisibility(View.VISIBLE);
            head_title.setText(headText);
        }
        // Tapping the back view finishes this activity.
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
        // Subclasses can override setStatusBar to change or skip the translucent status bar set
        // here.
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
        // -1 means not logged in and 0 means logged in; other codes trigger neither callback.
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

    protected void initEventBus() {
        // The guard makes repeat calls harmless, since EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 提交数据
     */
    protected <T> void postData(String url, Map<String, String> post, PostResultListener<T> listener) {
        HttpUtil.post(post, url, listener);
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
                // restore runs first, so the re-run method finds the normal content and can show
                // the empty or retry view again.
                helper.restore();
                call(CBaseActivity.this, methodName);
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
                call(CBaseActivity.this, methodName);
            }
        });
    }

    /**
     * 按名称调用无参方法, 包括父类中的方法
     */
    static void call(Object target, String methodName) {
        // getDeclaredMethod sees only one class, so the loop climbs from the runtime class toward
        // Object. For a subclass of CBaseActivity calling a method declared in CBaseActivity, the
        // second pass finds it. A name found nowhere ends the loop without any call.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(methodName);
                // setAccessible lets private and protected methods be invoked.
                method.setAccessible(true);
                method.invoke(target);
                return;
            } catch (NoSuchMethodException e) {
                // 继续在父类中查找
            } catch (Exception e) {
                // Any other failure, including an exception thrown inside the invoked method, is
                // printed and stops the search.
                e.printStackTrace();
                return;
            }
        }
    }
}
