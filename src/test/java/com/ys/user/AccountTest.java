/*
 * Runs the account screens reached from the main screen's 我的 tab against the local Backend:
 * password and SMS-code sign-in, registration, password recovery and change, the login check and
 * sign-out. Before every test the static login flag is cleared. The helpers open the sign-in
 * screen through the me tab's header and resolve views inside whichever fragment
 * fragment_container shows. They read the captcha the dialog loaded and match it to the one
 * Backend handed out, and every click waits 350 ms first. Checks cover toasts, MessageNotifyTool's
 * stored ids, the main screen's me tab and the Backend's store and request log.
 */
package com.ys.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ys.base.CAppContext;
import com.ys.tools.MessageNotifyTool;
import com.ys.user.activity.CChangePasswordActivity;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.activity.SettingActivity;
import com.ys.user.activity.UserSignInOrUpActivity;
import com.ys.user.activity.WelcomeActivity;
import com.ys.user.dialog.VerifyDialog;
import com.ys.user.fragment.UserRegNextFragment;
import com.ys.util.CUrl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alfandroid.dzuo.net.R;
import backend.Backend;
import support.AppTestBase;

/** The account jobs, each from the main screen's "我的" tab. */
public class AccountTest extends AppTestBase {

    /**
     * Set by signInScreen and kept so tests can check the me tab after signing in or out.
     */
    private IndexMainActivity main;

    @Before
    public void signedOut() {
        // isLogin is static, so a sign-in left over from an earlier test would otherwise carry
        // into this one.
        CAppContext.isLogin = false;
    }

    @Test
    public void signInWithPassword() throws Exception {
        UserSignInOrUpActivity sign = signInScreen();
        // Checks run in order: an empty account, then an empty password, and only then the
        // server's refusal of a wrong password.
        click(view(sign, R.id.btn_sign_in));
        assertEquals("帐号格式不正确", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.mobile, "13800000001");
        click(view(sign, R.id.btn_sign_in));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.password, "654321");
        click(view(sign, R.id.btn_sign_in));
        until("the server's refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CAppContext.getInstance().isLogin());

        type(sign, R.id.password, "123456");
        click(view(sign, R.id.btn_sign_in));
        until("signed in", () -> CAppContext.getInstance().isLogin() && sign.isFinishing());
        assertEquals("1", MessageNotifyTool.getUid());
        // The IM user id is "im" followed by the phone number.
        assertEquals("im13800000001", MessageNotifyTool.getImUserid());
        assertEquals("13800000001", MessageNotifyTool.getLoginMobile());
        // After signing in, the main screen's me tab reloads and shows the user's real name.
        until("the me tab to reload", () -> shows(main.findViewById(R.id.trueName), "张明"));
    }

    /** Image captcha (a wrong one reloads it), SMS code, sign in with the code. */
    @Test
    public void signInWithSmsCode() throws Exception {
        UserSignInOrUpActivity sign = signInScreen();
        // Switches the form to sign-in with an SMS code.
        click(view(sign, R.id.btn_code_login));
        type(sign, R.id.mobile, "13800000002");
        click(view(sign, R.id.btn_getcode));
        VerifyDialog dialog = verifyDialog();
        String first = captchaOf(dialog);
        ((TextView) dialog.findViewById(R.id.livePassword_edt)).setText("zzzz");
        dialog.findViewById(R.id.submit_tv).performClick();
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable()); // its wait may be left with back
        settle();
        // A wrong answer makes the dialog load a new captcha, seen as a change of the image's tag.
        until("a new captcha", () -> !first.equals(dialog.findViewById(R.id.verifyCodeView).getTag()));
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        passCaptcha(dialog);
        // The get-code button is disabled once the SMS code has been sent.
        assertFalse(view(sign, R.id.btn_getcode).isEnabled());
        // The code is whatever the Backend last sent to this number.
        type(sign, R.id.code, Backend.lastSmsCode("13800000002"));
        click(view(sign, R.id.btn_sign_in));
        until("signed in", () -> CAppContext.getInstance().isLogin() && sign.isFinishing());
        assertEquals("2", MessageNotifyTool.getUid());
    }

    /** Register, the agreement (page and box), then the second step (name, area, address). */
    @Test
    public void register() throws Exception {
        UserSignInOrUpActivity sign = signInScreen();
        click(view(sign, R.id.tv_sign_up));
        click(view(sign, R.id.tv_regProtocol));
        // The agreement link starts an activity whose "url" extra is an array holding only
        // CUrl.regProtocol.
        assertArrayEquals(new String[]{CUrl.regProtocol},
                shadowOf(sign).getNextStartedActivity().getStringArrayExtra("url"));
        type(sign, R.id.mobile, "13600000009");
        click(view(sign, R.id.btn_getcode));
        passCaptcha(verifyDialog());
        type(sign, R.id.code, Backend.lastSmsCode("13600000009"));
        type(sign, R.id.password, "pass1234");
        type(sign, R.id.rpassword, "pass1234");
        click(view(sign, R.id.btn_sign_in));
        // With the agreement box unticked, registration stops at a toast.
        assertEquals("同意隐私协议才能注册", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(sign, R.id.ck_regProtocol)).setChecked(true);
        click(view(sign, R.id.btn_sign_in));
        until("the second step", () -> shown(sign) instanceof UserRegNextFragment);
        JSONObject user = Backend.store().userByPhone("13600000009");
        // The account and its password are stored at the end of the first step. The test keeps
        // this object and waits on it below, so it relies on the store updating that record in
        // place.
        assertEquals("pass1234", user.getString("password"));

        type(sign, R.id.trueName, "赵六");
        click(view(sign, R.id.areaIdOrName));
        until("the area picker", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "崇安区"));
        // Confirming the picker's default gives 江苏省-无锡市-崇安区, saved as area_id 320202.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertEquals("江苏省-无锡市-崇安区", ((TextView) view(sign, R.id.areaIdOrName)).getText().toString());
        type(sign, R.id.addressDetail, "人民路2号");
        click(view(sign, R.id.btn_sign_in));
        until("the profile saved", () -> "赵六".equals(user.getString("trueName")));
        assertEquals(320202L, user.getLongValue("area_id"));
        assertEquals("人民路2号", user.getString("addressDetail"));
        // btn_code_login being found again means the sign-in fragment is showing.
        until("back at sign-in", () -> view(sign, R.id.btn_code_login) != null);
    }

    /** Recover a password with an SMS code, then sign in with the new one. */
    @Test
    public void recoverPassword() throws Exception {
        UserSignInOrUpActivity sign = signInScreen();
        click(view(sign, R.id.tv_forgot_pwd));
        type(sign, R.id.phone, "13600000001");
        click(view(sign, R.id.btn_getcode));
        until("the code sent", () -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(sign, R.id.code, Backend.lastSmsCode("13600000001"));
        type(sign, R.id.password, "newpass1");
        type(sign, R.id.rpassword, "newpass2");
        click(view(sign, R.id.btn_step2));
        // The mismatch between the two new passwords is caught on the device.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.rpassword, "newpass1");
        click(view(sign, R.id.btn_step2));
        until("back at sign-in", () -> view(sign, R.id.btn_code_login) != null);

        type(sign, R.id.mobile, "13600000001");
        type(sign, R.id.password, "newpass1");
        click(view(sign, R.id.btn_sign_in));
        until("signed in", () -> CAppContext.getInstance().isLogin());
    }

    /** Change the password from the profile. */
    @Test
    public void changePassword() throws Exception {
        signInFromMe("13600000002", "oldpass2");
        // Once signed in, the header opens the profile screen instead of sign-in.
        click(main.findViewById(R.id.header_lay));
        Activity perfect = next(main);
        click(perfect.findViewById(R.id.btn_changepass));
        Activity change = next(perfect);
        assertTrue(change instanceof CChangePasswordActivity);
        type(change, R.id.oldpassword, "wrong");
        type(change, R.id.password, "newpass2");
        type(change, R.id.rpassword, "newpass2");
        click(change.findViewById(R.id.btn_step2));
        // The server checks the old password and answers with 原密码错误.
        until("the server's refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.oldpassword, "oldpass2");
        click(change.findViewById(R.id.btn_step2));
        until("changed", change::isFinishing);
        assertEquals("newpass2", Backend.store().userByPhone("13600000002").getString("password"));
    }

    /** The login check on start keeps the session; sign out ends it on both sides. */
    @Test
    public void loginCheckAndSignOut() throws Exception {
        signInFromMe("13800000002", "abc12345");
        CAppContext.isLogin = false; // as after a restart
        // The welcome screen's login check restores the flag from the kept session.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        until("the session recognised", () -> CAppContext.getInstance().isLogin());

        click(main.findViewById(R.id.btn_setting));
        SettingActivity setting = (SettingActivity) next(main);
        click(setting.findViewById(R.id.btn_login_out));
        // Sign-out clears the local state at once; the uid becomes empty.
        assertFalse(CAppContext.getInstance().isLogin());
        assertEquals("", MessageNotifyTool.getUid());
        until("the me tab reset", () -> shows(main.findViewById(R.id.trueName), "未登录"));
        // The server's side of the sign-out shows in the request log as code 1.
        until("the server told", () -> Backend.requests().contains("POST /app/phone/loginout.htm -> code 1"));

        CAppContext.isLogin = true;
        // With the flag forced back on, checkLogin1 asks the server, which no longer has the
        // session, so the flag drops.
        CAppContext.getInstance().checkLogin1();
        until("the server's answer", () -> !CAppContext.getInstance().isLogin());
    }

    // ---- helpers

    /** Main screen → "我的" → the header, which sends a signed-out user to sign in. */
    private UserSignInOrUpActivity signInScreen() throws Exception {
        main = start(IndexMainActivity.class, null);
        // Position 4 of the main pager is the 我的 tab.
        main.showPager(4);
        settle();
        click(main.findViewById(R.id.header_lay));
        return (UserSignInOrUpActivity) next(main);
    }

    private void signInFromMe(String phone, String password) throws Exception {
        UserSignInOrUpActivity sign = signInScreen();
        type(sign, R.id.mobile, phone);
        type(sign, R.id.password, password);
        click(view(sign, R.id.btn_sign_in));
        until("signed in", () -> CAppContext.getInstance().isLogin());
        // Settling lets the me tab finish reloading before the caller uses main.
        settle();
    }

    private static void passCaptcha(VerifyDialog dialog) throws Exception {
        ((TextView) dialog.findViewById(R.id.livePassword_edt)).setText(captchaOf(dialog));
        click(dialog.findViewById(R.id.submit_tv));
        // The dialog closes once the captcha is accepted and the SMS code has been sent.
        until("the SMS code sent", () -> !dialog.isShowing());
    }

    /** The captcha the dialog shows, once loaded: what the server handed out. */
    private static String captchaOf(VerifyDialog dialog) {
        View image = dialog.findViewById(R.id.verifyCodeView);
        // Matching the tag to the Backend's last captcha keeps a stale tag from before a reload
        // from being used.
        until("the captcha", () -> image.getTag() != null && image.getTag().equals(Backend.lastCaptcha()));
        return (String) image.getTag();
    }

    private static VerifyDialog verifyDialog() {
        // Only a VerifyDialog that is still showing counts. If none is found, the test fails with
        // an AssertionError.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof VerifyDialog && d.isShowing()) {
                return (VerifyDialog) d;
            }
        }
        throw new AssertionError("no captcha dialog");
    }

    private static Fragment shown(UserSignInOrUpActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A view of the fragment on show (the sign-in fragment of the layout at first). */
    private static View view(UserSignInOrUpActivity a, int id) {
        Fragment f = shown(a);
        // Before a fragment is attached, the sign-in views are looked up in the activity's own
        // layout.
        return (f == null ? a.getWindow().getDecorView() : f.getView()).findViewById(id);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Searches depth-first in child order and returns the first TextView whose text matches,
        // or null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        // On the sign-in activity the id is looked up in the shown fragment, and elsewhere in the
        // activity.
        View v = a instanceof UserSignInOrUpActivity ? view((UserSignInOrUpActivity) a, id) : a.findViewById(id);
        ((TextView) v).setText(text);
    }

    /** xUtils drops an @Event click that comes within 300 ms of the last one. */
    private static void click(View v) throws InterruptedException {
        // 350 ms keeps clear of that 300 ms window, at the cost of this pause on every click.
        Thread.sleep(350);
        v.performClick();
        settle();
    }
}
