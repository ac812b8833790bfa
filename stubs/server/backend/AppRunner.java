// Part of the stand-in for the app's backend servers: the start launcher's run (see AppMain).
package backend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher would, against the backend stand-in: the manifest's LAUNCHER
 * activity, then every activity it starts, until the main screen (IndexMainActivity) is on top
 * and quiet; prints the visible texts of that screen and writes target/screenshots/main.png.
 * Not named *Test: it is run by AppMain (mvn -q test-compile exec:exec@start), not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

	static final String APP_PACKAGE = "alfandroid.dzuo.net";
	static final String MAIN_SCREEN = "com.ys.user.activity.IndexMainActivity";
	static final long WAIT_MS = 20_000;
	/** The main screen counts as settled after this long on top with no request to the backend. */
	static final long QUIET_MS = 800;
	static final File SCREENSHOT = new File("target/screenshots/main.png");

	static {
		// Robolectric initialises this class (for the @BeforeClass below) before it creates the
		// Application, so ys.url and talk.url are set before any app class reads them.
		Backend.ensureStarted();
	}

	@BeforeClass
	public static void startBackend() {
		Backend.ensureStarted();
	}

	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(APP_PACKAGE);
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
		if (launchers.isEmpty()) {
			throw new AssertionError("the manifest names no MAIN/LAUNCHER activity for " + APP_PACKAGE);
		}
		launch.setComponent(new ComponentName(app.getPackageName(), launchers.get(0).activityInfo.name));
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launch(launch);

		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long deadline = System.currentTimeMillis() + WAIT_MS;
		Activity top = top();
		long onTopSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline) {
			main.idleFor(Duration.ofMillis(20)); // runs what is due, moving the app's clock on
			Thread.sleep(20); // lets the real threads (HTTP) work
			boolean startedOne = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				startedOne |= launch(next);
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
				while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
					startedOne |= launch(next);
				}
			}
			closeFinished();
			Activity now = top();
			if (now != top) {
				top = now;
				onTopSince = System.currentTimeMillis();
			}
			boolean onMain = top != null && top.getClass().getName().equals(MAIN_SCREEN);
			boolean settled = System.currentTimeMillis() - onTopSince >= QUIET_MS && Backend.idleMillis() >= QUIET_MS;
			if (onMain && !startedOne && settled && main.isIdle() && Backend.inFlight() == 0) {
				break;
			}
		}
		assertNotNull("no activity is on top", top);
		if (!top.getClass().getName().equals(MAIN_SCREEN)) {
			throw new AssertionError(MAIN_SCREEN + " never came up; on top: " + top.getClass().getName()
					+ "; last requests: " + Backend.requests());
		}
		report(top);
	}

	// ---- activities

	/** Builds and sets up the activity the intent names; false when it names none of the app's. */
	private boolean launch(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null) {
				System.out.println("[start] nothing handles " + intent);
				return false;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			intent = new Intent(intent).setComponent(component);
		}
		Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
		System.out.println("[start] -> " + cls.getName());
		ActivityController<? extends Activity> below = topController();
		if (below != null) {
			below.pause();
		}
		controllers.add(Robolectric.buildActivity(cls, intent).setup());
		if (below != null) {
			below.stop();
		}
		return true;
	}

	/** Destroys finished activities, resuming the one a finished top uncovers. */
	private void closeFinished() {
		for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
			if (c.get().isFinishing()) {
				boolean wasTop = c == controllers.get(controllers.size() - 1);
				controllers.remove(c);
				try {
					c.pause().stop().destroy();
				} catch (RuntimeException e) {
					System.out.println("[start] closing " + c.get().getClass().getName() + ": " + e);
				}
				ActivityController<? extends Activity> uncovered = topController();
				if (wasTop && uncovered != null) {
					uncovered.restart().resume();
				}
			}
		}
	}

	private ActivityController<? extends Activity> topController() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			if (!controllers.get(i).get().isFinishing()) {
				return controllers.get(i);
			}
		}
		return null;
	}

	private Activity top() {
		ActivityController<? extends Activity> c = topController();
		return c == null ? null : c.get();
	}

	// ---- report

	private static void report(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		System.out.println("[start] screen: " + activity.getClass().getName());
		List<String> texts = new ArrayList<>();
		collectTexts(decor, texts);
		for (String t : texts) {
			System.out.println(t);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			List<String> dialogTexts = new ArrayList<>();
			collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("[start] dialog: " + dialog.getClass().getName());
			for (String t : dialogTexts) {
				System.out.println(t);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		SCREENSHOT.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(SCREENSHOT)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] screenshot: " + SCREENSHOT.getAbsolutePath() + " (" + decor.getWidth() + "x"
				+ decor.getHeight() + ")");
	}

	/** Every shown, on-screen TextView's non-empty text, in view order. */
	private static void collectTexts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0 && view.isShown()
					&& (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()))) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
