package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Shared by the tests: starts the backend stand-in before the Application is created, and
 * idles the main looper while the app's real HTTP threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        Backend.ensureStarted();
    }

    /**
     * The app's static state (sign-in, cookies, chat sign-in) outlives one test's Application, and
     * the backend's store lives as long as the class loader: every test starts signed out on fresh data.
     */
    @Before
    public void signedOutOnFreshData() {
        Backend.reset();
        com.ys.base.CAppContext.isLogin = false;
        org.xutils.http.cookie.DbCookieStore.INSTANCE.removeAll();
        com.hyphenate.chat.EMClient.getInstance().logout(true);
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    protected static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits until the backend has been quiet for a moment, counted from this call at the earliest
     * (a screen just opened may not have sent its first request yet), and the looper is idle.
     */
    protected static void settle() {
        long since = System.nanoTime();
        until("the backend to be idle", () -> Backend.inFlight() == 0
                && Math.min(Backend.idleMillis(), (System.nanoTime() - since) / 1_000_000L) > 300);
        idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The next activity the given one started, built and shown. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(cls, intent);
    }

    /** True when a visible TextView under the view shows the text. */
    protected static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs in through the app's own sign-in screen. */
    protected static void signIn(String phone, String password) {
        com.ys.base.CAppContext.isLogin = false;
        Activity sign = start(com.ys.user.activity.UserSignInOrUpActivity.class, null);
        ((TextView) sign.findViewById(alfandroid.dzuo.net.R.id.mobile)).setText(phone);
        ((TextView) sign.findViewById(alfandroid.dzuo.net.R.id.password)).setText(password);
        sign.findViewById(alfandroid.dzuo.net.R.id.btn_sign_in).performClick();
        until("signed in", () -> com.ys.base.CAppContext.isLogin);
        settle();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
