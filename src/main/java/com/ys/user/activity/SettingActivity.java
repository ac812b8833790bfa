/*
 * Settings screen that shows the message-notification switch, cache size, app version and a logout
 * button, and handles taps on the switch, clear-cache and logout.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.ys.base.CAppContext;
import com.elretec.base.CBaseActivity;
import com.ys.tools.MessageNotifyTool;

import core.AppContext;

public class SettingActivity extends CBaseActivity {
    @ViewInject(R.id.btn_login_out)
    View btn_login_out;
    @ViewInject(R.id.cache_size)
    TextView cache_size;
    @ViewInject(R.id.version)
    TextView version;
    @ViewInject(R.id.notice_volice)
    private ImageView notice_volice;

    public static void toActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.setting;
    }

    @Override
    protected void setView() {
        setHeadText("设置");

        // The switch icon mirrors MessageNotifyTool's stored state: the open image when true, the
        // closed image when false.
        notice_volice.setImageResource(MessageNotifyTool.getMessageState() ? R.drawable.check_btn_open : R.drawable.check_btn_close);
        // Shows getCacheSize followed by "M".
        cache_size.setText(AppContext.getInstance().getCacheSize() + "M");
        version.setText(AppContext.getInstance().getVersionName());
        // When no user is logged in, INVISIBLE hides the logout button but keeps its space in the
        // layout.
        btn_login_out.setVisibility(CAppContext.getInstance().isLogin() ? View.VISIBLE : View.INVISIBLE);

        version.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * The xUtils Event annotation binds this handler to the three views, and the handler then
     * branches on the view id.
     */
    @Event({R.id.notice_volice, R.id.clear_cache, R.id.btn_login_out})
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_out) {
            CAppContext.getInstance().loginOut();
            // After logging out, the settings screen closes itself.
            finish();
        } else if (id == R.id.clear_cache) {
            AppContext.getInstance().clearCache();
            showToastMsg("清除缓存成功");
        } else if (id == R.id.notice_volice) {
            // Flips the stored state, then reads it back to pick the icon, so the icon shows what
            // was actually stored.
            MessageNotifyTool.changeMessageState(!MessageNotifyTool.getMessageState());
            notice_volice.setImageResource(MessageNotifyTool.getMessageState() ? R.drawable.check_btn_open : R.drawable.check_btn_close);
        }
    }
}
