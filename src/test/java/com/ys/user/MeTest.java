/*
 * Drives the signed-in user's screens end to end under Robolectric. Each test starts an activity
 * and taps views found by their visible text. It waits with until for the backend's answer, then
 * checks both the screen and what the Backend store recorded. Before every test the Backend is
 * reset and the app signed out, so each test that needs a user signs in through the sign-in screen
 * itself. The helpers at the bottom build on each other: click uses find and climbs to a clickable
 * parent or list row, touch and swipeLeft dispatch synthetic motion events, and dialogRoot yields
 * the showing dialog's window.
 */
package com.ys.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.ys.base.CAppContext;
import com.ys.util.CUrl;

import core.activity.SeePhotoDialog;
import core.webview.TencentWebView;
import com.ys.user.activity.DwWebUrlActivity;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.activity.MessageDetailActivity;
import com.ys.user.activity.NotificationActivity;
import com.ys.user.activity.SettingActivity;
import com.ys.user.activity.UserIntegralActivity;
import com.ys.user.activity.UserSignInOrUpActivity;
import com.ys.user.activity.WebShareActivity;
import com.ys.user.activity.WebUrlActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alfandroid.dzuo.net.R;
import backend.Backend;
import support.AppTestBase;

/** The "me" tab and the screens it opens, against the backend stand-in. */
public class MeTest extends AppTestBase {

    /**
     * The Backend is reset before the local session is dropped, so no test inherits a signed-in
     * user or rows written by an earlier test.
     */
    @Before
    public void signedOut() {
        Backend.reset();
        CAppContext.getInstance().loginOut();
        settle();
    }

    /** Job 1: signed out the me page says 未登录 and sends to sign in; signed in it shows the user, its menu opens screens. */
    @Test
    public void mePageFollowsSignIn() throws Exception {
        IndexMainActivity main = start(IndexMainActivity.class, null);
        assertEquals(null, dialogRoot()); // no newer version, no current popup
        View root = main.getWindow().getDecorView();
        click(root, "我的");
        View header = main.findViewById(R.id.header_lay);
        until("未登录", () -> shows(header, "未登录"));

        // Signed out, the header opens the sign-in screen; next(main) is cast to it, so the test
        // fails with a ClassCastException if another screen opens instead.
        header.performClick();
        signIn((UserSignInOrUpActivity) next(main), "13800000001", "123456");
        // The header reloads only after the sign-in answer, so until polls for both texts instead
        // of checking once.
        until("the user", () -> shows(header, "张明") && shows(header, "阳光志愿服务队"));

        click(root, "活动积分");
        assertEquals(UserIntegralActivity.class, next(main).getClass());
        main.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class, next(main).getClass());
    }

    /** Job 2: a profile field typed in its dialog is saved and read back (an empty one is refused); the area comes from the picker. */
    @Test
    public void profileFieldAndAreaAreSavedAndReRead() throws Exception {
        Activity profile = openProfile();
        View root = profile.getWindow().getDecorView();
        until("the profile", () -> shows(root, "宜城街道人民路1号"));

        // The EditText is looked up once and reused for both attempts, so the test relies on the
        // refused confirm leaving the same dialog open.
        profile.findViewById(R.id.address_lay).performClick();
        EditText edit = dialogRoot().findViewById(R.id.value_edit);
        edit.setText("");
        dialogRoot().findViewById(R.id.confirm_btn).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("宜城街道解放东路8号");
        dialogRoot().findViewById(R.id.confirm_btn).performClick();
        until("the saved address", () -> shows(root, "解放东路8号"));

        Thread.sleep(400); // xUtils' @Event drops a second click within 300 ms
        profile.findViewById(R.id.area_lay).performClick();
        // The picker fills its regions after it shows, so the wait is for a city row and not only
        // for a dialog.
        until("the area picker", () -> dialogRoot() != null && find(dialogRoot(), "苏州市") != null);
        // City, district, then confirm; click waits for each text, so a list may appear only after
        // the previous tap.
        click(dialogRoot(), "苏州市");
        click(dialogRoot(), "姑苏区");
        click(dialogRoot(), "确认");
        until("the saved area", () -> shows(root, "江苏省 苏州市 姑苏区"));
        // The store for user 1 must hold the full detail address, so the text on screen is backed
        // by what the server kept.
        assertEquals("宜城街道解放东路8号", Backend.store().user("1").getString("addressDetail"));
    }

    /** Job 2: an album picture is cropped, uploaded as user_avatar and saved as the photo; a refused upload saves nothing. */
    @Test
    public void avatarIsCroppedUploadedAndSaved() throws Exception {
        Activity profile = openProfile();
        // Both storage permissions are granted before pickAvatar so the photo flow is not held at
        // a permission request.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickAvatar(profile);
        // The photo becomes a photo.htm?id= link once the upload's answer has been saved to the
        // user.
        until("the new photo", () -> Backend.store().user("1").getString("photo").contains("photo.htm?id="));
        settle();
        // The Backend request log is searched as one string for the profile-save call together
        // with its answer code and route.
        assertTrue(Backend.requests().toString().contains("perfect_details.htm -> code 1, POST /app/phone/usercenter.htm"));

        Backend.reset(); // the server forgot the session
        // The photo is read after the reset, so the comparison uses what the reset store holds
        // rather than the value saved above.
        String before = Backend.store().user("1").getString("photo");
        pickAvatar(profile);
        until("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, Backend.store().user("1").getString("photo"));
    }

    /** Job 3: the points screen shows the summary and the history, newest first. */
    @Test
    public void pointsSummaryAndHistory() throws Exception {
        signIn();
        UserIntegralActivity points = start(UserIntegralActivity.class, null);
        View root = points.getWindow().getDecorView();
        // until waits on a history row; the summary fields are then read directly and must already
        // be filled.
        until("the history", () -> shows(root, "推荐好友李华注册"));
        assertEquals("260", ((TextView) points.findViewById(R.id.integral)).getText().toString());
        assertEquals("20", ((TextView) points.findViewById(R.id.invite_integral)).getText().toString());
        RecyclerView list = points.findViewById(R.id.listView);
        // Four history rows, and the first child must be the newest entry, which is how
        // newest-first order is checked.
        assertTrue(list.getAdapter().getItemCount() == 4 && shows(list.getChildAt(0), "志愿圈分享被推荐"));
    }

    /** Job 4: categories with unread counts, a category's messages, reading one, deleting one by swiping. */
    @Test
    public void messagesAreListedReadAndDeleted() throws Exception {
        signIn();
        NotificationActivity types = start(NotificationActivity.class, null);
        click(types.getWindow().getDecorView(), "活动通知");
        Activity list = next(types);
        View root = list.getWindow().getDecorView();
        until("the messages", () -> shows(root, "报名成功") && shows(root, "志愿者服务指南"));

        click(root, "报名成功");
        Activity detail = next(list);
        assertTrue(shows(detail.getWindow().getDecorView(), "请准时参加"));
        // Marking message 101 read happens after the detail screen shows, so the stored flag is
        // awaited rather than asserted at once.
        until("read", () -> Backend.store().get("userMessages", "101").getBooleanValue("read"));
        // Recreated after the process died, the detail screen reads its message from its intent.
        Field kept = MessageDetailActivity.class.getDeclaredField("data");
        kept.setAccessible(true);
        // The field is static, so set(null, null) clears it; that leaves the detail screen no kept
        // message, as after the process died.
        kept.set(null, null);
        // The same intent is replayed, so the text can come only from what that intent carries.
        assertTrue(shows(start(MessageDetailActivity.class, detail.getIntent()).getWindow().getDecorView(), "请准时参加"));

        // This row opens a web page rather than the detail screen.
        click(root, "志愿者服务指南");
        WebUrlActivity page = (WebUrlActivity) next(list);
        assertTrue(shows(page.getWindow().getDecorView(), "志愿者服务指南"));
        // Only the first permission of the last request is checked: reading external storage.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        // The row is three parents up from its title text; this depth follows the row layout and
        // breaks if the layout is nested differently.
        View row = (View) find(root, "报名成功").getParent().getParent().getParent();
        swipeLeft(row);
        // After the swipe, the sliding row's delete button is tapped directly.
        row.findViewById(com.hx.huanxin.R.id.sliding_del_Btn).performClick();
        until("deleted", () -> !shows(root, "报名成功"));
        // Deleting removes the record from the Backend store, so get returns null for id 101.
        assertEquals(null, Backend.store().get("userMessages", "101"));
    }

    /** Job 6: a newer version on the server is offered, downloaded with progress and handed to the installer. */
    @Test
    public void newerVersionIsDownloadedAndOpened() throws Exception {
        // The stored android version entry is changed in place, so the app's version check sees
        // code 2 and name 1.1.
        JSONObject latest = Backend.store().settings().getJSONObject("appVersion").getJSONObject("android");
        latest.put("version_code", 2);
        latest.put("version_name", "1.1");
        latest.put("download_url", Backend.urls().app() + "download/app-release.apk");
        // Allowing package installs up front lets the download end in the install intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        IndexMainActivity main = start(IndexMainActivity.class, null);
        until("the update dialog", () -> dialogRoot() != null && shows(dialogRoot(), "发现新版本 1.1"));
        click(dialogRoot(), "立即更新");
        // The progress dialog is the latest dialog right after the tap, before the download
        // finishes.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在下载最新1.1版本"));
        // A one-element array carries the found intent out of the lambda, which may only capture
        // effectively final locals.
        Intent[] install = new Intent[1];
        until("the installer", () -> {
            // Each poll removes the next started activity; intents that are not ACTION_VIEW are
            // dropped, so only the installer intent is kept.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file must hold at least 64 × 1024 = 65,536 bytes, which rules out an
        // empty or short body.
        assertTrue(new File(install[0].getData().getPath()).length() >= 64 * 1024);
    }

    /** Jobs 7 and 8: the home popup opens its page with the session, and sharing the page reports share_app_end. */
    @Test
    public void homePopupOpensPageWhoseShareIsReported() throws Exception {
        // The tooltip row is inserted before the main screen starts, and the main screen loads it
        // as the home popup.
        JSONObject tip = new JSONObject();
        tip.put("photo_url", Backend.urls().root() + "img/tip2.png");
        tip.put("title", "文明城市 志愿同行");
        tip.put("begin_time", "2000-01-01 00:00:00");
        tip.put("link_url", Backend.urls().app() + "cm/advert1.htm");
        tip.put("model_name", "");
        tip.put("share_title", "文明城市 志愿同行");
        tip.put("share_content", "一起来做志愿者");
        Backend.store().insert("tooltips", tip);
        signIn();
        IndexMainActivity main = start(IndexMainActivity.class, null);
        until("the popup", () -> dialogRoot() != null && dialogRoot().findViewById(R.id.exam_image) != null);
        View image = dialogRoot().findViewById(R.id.exam_image);
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        // A DOWN and an UP at one point make a tap: horizontally centred and three quarters down,
        // e.g. a 600×800 image at (0, 100) is touched at (300, 700).
        touch(image, MotionEvent.ACTION_DOWN, at[0] + image.getWidth() / 2, at[1] + image.getHeight() * 3 / 4);
        touch(image, MotionEvent.ACTION_UP, at[0] + image.getWidth() / 2, at[1] + image.getHeight() * 3 / 4);
        WebShareActivity page = (WebShareActivity) next(main);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        WebView web = page.findViewById(R.id.webview);
        assertEquals(tip.getString("link_url"), web.getUrl());
        // The session cookie must already be set for the page's URL, so the page is opened signed
        // in.
        assertTrue(CookieManager.getInstance().getCookie(tip.getString("link_url")).contains(Backend.COOKIE + "="));

        // The header action opens the share panel, and settle runs before the panel's option is
        // clicked.
        page.findViewById(R.id.head_operate).performClick();
        settle();
        click(dialogRoot(), "微信");
        until("the report", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first row of the shares table records the URL of the page that was shared.
        assertEquals(tip.getString("link_url"), Backend.store().table("shares").get(0).getString("url"));
    }

    /** Jobs 1 and 8: an admin's me menu opens its review page; the page's JS bridge opens a native page and the photo viewer. */
    @Test
    public void meMenuPageAndItsBridge() throws Exception {
        // This account has the admin menu entry, unlike the default account used by signIn().
        signIn(start(UserSignInOrUpActivity.class, null), "13900000003", "admin888");
        IndexMainActivity main = start(IndexMainActivity.class, null);
        click(main.getWindow().getDecorView(), "我的");
        click(main.getWindow().getDecorView(), "活动审核");
        DwWebUrlActivity page = (DwWebUrlActivity) next(main);
        TencentWebView web = page.findViewById(R.id.webview);
        assertEquals(CUrl.getManagerUnReviewActivityIndex, web.getUrl());

        // getView returns the system WebView here, whose shadow exposes the client and the
        // JavaScript interfaces.
        android.webkit.WebView system = (android.webkit.WebView) web.getView();
        // A link to another host goes to the system's browser; one on the server opens in place.
        String other = "http://other.example/page.htm";
        // The client is called as the page would be on a link: an outside URL starts an activity
        // for that URL, and the WebView stays on its page.
        shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, other);
        assertEquals(other, shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(CUrl.getManagerUnReviewActivityIndex, web.getUrl());
        shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, CUrl.getManagerUnreviewMaterialList);
        assertEquals(CUrl.getManagerUnreviewMaterialList, web.getUrl());
        // The interface registered as dzuo is the bridge; calling it directly acts like the page's
        // script calling it.
        TencentWebView.BaseObject dzuo = (TencentWebView.BaseObject) shadowOf(system).getJavascriptInterface("dzuo");
        dzuo.openNativeWeb("志愿圈审核", CUrl.getManagerUnreviewMaterialList);
        DwWebUrlActivity opened = (DwWebUrlActivity) next(page);
        assertTrue(shows(opened.getWindow().getDecorView(), "志愿圈审核"));

        String image = Backend.urls().root() + "img/guide1.png";
        ((TencentWebView) shadowOf(system).getJavascriptInterface("App")).ClickImage(new String[]{image}, image);
        // settle runs before the check so the photo viewer is the latest dialog.
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SeePhotoDialog);
    }

    /** A deep link opens pages of the app's own servers only. */
    @Test
    public void deepLinksOpenOnlyTheServersPages() {
        // WebUrlActivity loads a page on its own host, and it finishes for another host or for an
        // own URL with another appended after a comma.
        String own = CUrl.Url + "cm/advert1.htm", other = "http://other.example/page.htm";
        WebUrlActivity page = start(WebUrlActivity.class, deepLink(WebUrlActivity.class, "yangsenapp", own));
        assertEquals(own, ((WebView) page.findViewById(R.id.webview)).getUrl());
        assertTrue(start(WebUrlActivity.class, deepLink(WebUrlActivity.class, "yangsenapp", other)).isFinishing());
        assertTrue(start(WebUrlActivity.class, deepLink(WebUrlActivity.class, "yangsenapp", own + "," + other)).isFinishing());
        // The other two screens are only checked not to load the outside URL.
        DwWebUrlActivity dw = start(DwWebUrlActivity.class, deepLink(DwWebUrlActivity.class, "yangsenapp", other));
        assertNotEquals(other, ((WebView) dw.findViewById(R.id.webview)).getUrl());
        Activity talk = start(com.elretec.talk.activity.WebUrlActivity.class,
                deepLink(com.elretec.talk.activity.WebUrlActivity.class, "dangjianapp", other));
        assertNotEquals(other, ((WebView) talk.findViewById(R.id.webview)).getUrl());
    }

    // ---- helpers

    static Intent deepLink(Class<?> screen, String scheme, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://towebview?title=page&url=" + Uri.encode(url)),
                RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The first header tap opens sign-in; after the sign-in the same header opens the profile
     * screen, which is returned.
     */
    static Activity openProfile() throws Exception {
        IndexMainActivity main = start(IndexMainActivity.class, null);
        click(main.getWindow().getDecorView(), "我的");
        View header = main.findViewById(R.id.header_lay);
        header.performClick();
        signIn((UserSignInOrUpActivity) next(main), "13800000001", "123456");
        header.performClick();
        return next(main);
    }

    /** 相册 on the photo; the album answers with a picture, the cropper with its crop. */
    static void pickAvatar(Activity profile) throws Exception {
        profile.findViewById(R.id.photoUrl).performClick();
        settle();
        click(dialogRoot(), "相册");
        // getNextStartedActivityForResult removes the recorded request, so the crop request read
        // below is the one started after the album result.
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = new File(profile.getCacheDir(), "album.png");
        // The picked picture is 400×400 and the crop is 250×250, so the uploaded file differs from
        // the picked one.
        writePng(picture, 400);
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names its output file in the output extra; the test writes the crop
        // there itself.
        writePng(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 250);
        // The result intent carries no data; only the file at the output Uri holds the crop.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();
    }

    static void writePng(File file, int size) throws Exception {
        // Fills a size×size ARGB_8888 bitmap with one colour and writes it as PNG; PNG is
        // lossless, so quality 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(80, 160, 220));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void swipeLeft(View row) {
        // Drags from 10 px inside the right edge to the middle in 30 px steps: with w = 400 it
        // goes down at 390, moves through 360, 330, 300, 270, 240 and 210, and comes up at 200.
        int y = row.getHeight() / 2, w = row.getWidth();
        touch(row, MotionEvent.ACTION_DOWN, w - 10, y);
        for (int x = w - 40; x > w / 2; x -= 30) {
            touch(row, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(row, MotionEvent.ACTION_UP, w / 2, y);
    }

    static void touch(View view, int action, int x, int y) {
        // Down time and event time are the same uptime; the event goes to the view itself, and
        // settle follows every event.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        settle();
    }

    /**
     * Types the credentials and taps sign in, then waits until CAppContext reports a login and
     * settles before returning.
     */
    static void signIn(UserSignInOrUpActivity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.mobile)).setText(phone);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.btn_sign_in).performClick();
        until("signed in", () -> CAppContext.getInstance().isLogin());
        settle();
    }

    static void signIn() {
        // The default account, which is user 1 in the Backend store.
        signIn(start(UserSignInOrUpActivity.class, null), "13800000001", "123456");
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    static void click(View root, String text) {
        until(text, () -> find(root, text) != null); // a screen just opened may still be loading it
        View v = find(root, text);
        // Climbing stops at an AdapterView's direct child, because list rows take item clicks and
        // not performClick.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // A row in an AdapterView is clicked through performItemClick with its own position, as a
        // tap in the list would deliver it.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        settle();
    }

    static View find(View view, String text) {
        // Depth-first search for an exact text match; a view that is not VISIBLE hides its whole
        // subtree, and the first match in child order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View dialogRoot() {
        // Null when no dialog was shown or the latest one is dismissed, so until can poll for the
        // next dialog; older dialogs that are still showing are not seen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }
}
