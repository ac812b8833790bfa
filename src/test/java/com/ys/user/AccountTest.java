package com.ys.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ys.base.CAppContext;
import com.ys.tools.MessageNotifyTool;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.activity.UserSignInOrUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import alfandroid.dzuo.net.R;
import support.AppTestBase;

public class AccountTest extends AppTestBase {

    @Test
    public void signInWithPassword() throws Exception {
        IndexMainActivity main = start(IndexMainActivity.class, null);
        main.showPager(4);
        settle();
        main.findViewById(R.id.header_lay).performClick();
        UserSignInOrUpActivity sign = (UserSignInOrUpActivity) next(main);
        type(sign, R.id.mobile, "13800000001");
        type(sign, R.id.password, "123456");
        sign.findViewById(R.id.btn_sign_in).performClick();
        until("signed in", () -> CAppContext.getInstance().isLogin());
        settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + sign.isFinishing());
        assertEquals("1", MessageNotifyTool.getUid());
        until("me header", () -> shows(main.findViewById(R.id.trueName), "张明"));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
