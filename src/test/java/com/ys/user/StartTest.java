/*
 * Covers app start-up and how login codes in server replies reach the screens. The first test
 * launches through the welcome screen twice. With the start-up image table empty it reaches the
 * main screen, which fills that cache, so the second launch goes through the flash screen. The
 * second test feeds three JSON envelopes to a BaseParser and records which login callbacks a
 * minimal CBaseActivity receives.
 */
package com.ys.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import android.app.Activity;

import com.elretec.base.CBaseActivity;
import com.ys.base.CAppContext;
import com.ys.table.EXPStartUp;
import com.ys.user.activity.FlashActivity;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.activity.WelcomeActivity;
import com.ys.util.Tips;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import alfandroid.dzuo.net.R;
import core.parser.BaseParser;
import core.po.CoreDomain;
import support.AppTestBase;

public class StartTest extends AppTestBase {

    /** No start-up images cached: straight to the main screen, which caches them for the next start. */
    @Test
    public void launcherLeadsToMainScreenOnNewsChannels() throws Exception {
        // Deleting every EXPStartUp row empties the image cache, so this launch finds no start-up
        // images.
        CAppContext.getInstance().getDb().delete(EXPStartUp.class);
        IndexMainActivity main = (IndexMainActivity) next(launch());
        View decor = main.getWindow().getDecorView();
        until("the news channels", () -> shows(decor, "集结号"));
        // The main screen opens on page 2 of the pager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        for (String text : new String[]{"交流", "关注", "新闻", "志愿圈", "我的", "热点", "推荐", "快闪"}) {
            assertTrue(text, shows(decor, text));
        }
        until("the start-up images cached", () -> !CAppContext.getInstance().getFlashImages().isEmpty());
        // Signed out, back asks to leave instead of turning to the talk tab, which needs a sign-in.
        main.onBackPressed();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Tips.prompt_exit));
        main.finish();

        // Now the cached images exist, so the welcome screen leads to the flash screen.
        Activity flash = next(launch());
        assertTrue(flash instanceof FlashActivity);
        until("the flash screen to move on", flash::isFinishing);
        assertTrue(next(flash) instanceof IndexMainActivity);
    }

    private static Activity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits until the welcome screen finishes, so next(welcome) gives the screen it started.
        until("the welcome screen to move on", welcome::isFinishing);
        return welcome;
    }

    /** Code 0 in any envelope means signed in, -1 signed out; screens hear it through CheckLoginEvent. */
    @Test
    public void envelopeLoginCodesReachTheScreens() {
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        parse("{\"result\":true,\"code\":0,\"message\":\"ok\",\"data\":\"\"}");
        parse("{\"result\":false,\"code\":-1,\"message\":\"未登录\"}");
        parse("{\"result\":true,\"code\":1,\"message\":\"ok\",\"data\":\"\"}");
        // The code 1 envelope triggers neither callback, so only two entries are heard, in parse
        // order.
        assertEquals(List.of("in", "out"), screen.heard);
    }

    private static void parse(String json) {
        // Only onSuccess is exercised here; the two error callbacks are left empty.
        new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String message) {
            }

            @Override
            public void pareserSystemError(String message) {
            }
        }.onSuccess(json);
    }

    public static class LoginScreen extends CBaseActivity {
        final List<String> heard = new ArrayList<>();

        @Override
        protected int getContentView() {
            // Any existing layout will do, because the screen only records events.
            return R.layout.update_dialog;
        }

        @Override
        protected void setView() {
            // initEventBus runs in setView, so the screen is subscribed before any envelope is
            // parsed.
            initEventBus();
        }

        @Override
        public void initData() {
        }

        @Override
        protected void onLoginInEvent() {
            heard.add("in");
        }

        @Override
        protected void onNoLoginInEvent() {
            heard.add("out");
        }
    }
}
