/*
 * Exercises the activity screens under Robolectric against an in-process backend whose store is
 * reset before each test. The tests cover the hot and filtered lists and their paging, the
 * followed and signed-up lists, and the detail screen with sign-up, follow, share, evaluation and
 * on-site sign-in. They also cover publishing, editing and the bottom bar's states. Screens are
 * driven by clicking views found by their exact visible text. Results are checked either on screen
 * or as rows the backend stored, looked up by table name and field values. Location is fed by
 * calling the location helper's listener with hand-built fixes.
 */
package com.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.ys.activity.activity.ActivityDetailNewActivity;
import com.ys.activity.activity.AddressSelectActivity;
import com.ys.activity.activity.AllActivityListActivity;
import com.ys.activity.activity.HotActivityListActivity;
import com.ys.activity.activity.MyActivityListActivity;
import com.ys.activity.activity.PubActivity;
import com.ys.activity.entity.EXPActivityDetail;
import com.ys.activity.fragment.AttentionActivityFragment;
import com.ys.activity.view.ActivityDetailBottomView;
import com.ys.user.activity.IndexMainActivity;
import com.ys.util.LocationUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alfandroid.dzuo.net.R;
import backend.Backend;
import support.AppTestBase;

/** Activities, from the lists to the detail's bottom bar, sign-in at the place and publishing. */
public class ActivityTest extends AppTestBase {

    @Before
    public void reseed() {
        // Every test starts from the seeded store, so the counts asserted below never see rows
        // written by another test.
        Backend.reset();
    }

    /**
     * Pages hold 10 activities: the first page gives 10 rows, the second adds 1 for 11, and the
     * third request, answered with code 3, adds none.
     */
    @Test
    public void hotListPagesToItsEnd() {
        HotActivityListActivity hot = start(HotActivityListActivity.class, null);
        RecyclerView list = hot.findViewById(com.hx.huanxin.R.id.listView);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling by 100,000 pixels reaches the end of a list of this size, which asks for the
        // next page.
        list.scrollBy(0, 100_000);
        until("page 2", () -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 100_000);
        until("the end", () -> Backend.requests().contains("POST /app/activity/getHotActivityList.htm -> code 3"));
        // settle lets the list handle the last answer before the count is checked, so a late extra
        // row would be caught.
        settle();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /**
     * With the keyword from the intent the list has 2 rows. One type then empties it and another
     * gives 2 rows again, and going back to all types makes a fourth list request.
     */
    @Test
    public void allActivitiesSendKeyWordAndChosenFilter() {
        AllActivityListActivity all = start(AllActivityListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllActivityListActivity.class).putExtra("keyWord", "敬老"));
        RecyclerView list = all.findViewById(com.hx.huanxin.R.id.listView);
        assertEquals(2, list.getAdapter().getItemCount());
        View root = all.getWindow().getDecorView();
        ViewGroup.LayoutParams params = all.findViewById(R.id.refreshLayout).getLayoutParams();
        click(root, "类型");
        assertSame(params, ((View) all.findViewById(R.id.refreshLayout).getParent()).getLayoutParams()); // the dimmed cover takes the list's place
        // The type menu is a popup, and its list is taken from the latest popup window the
        // application showed.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.hx.huanxin.R.id.listView);
        click(menu, "社区服务");
        until("nothing found", () -> shows(root, "暂无活动"));
        // The chosen type replaces the filter's label, which is why the filter is clicked by that
        // type's name next.
        assertTrue(shows(root, "社区服务"));
        click(root, "社区服务");
        click(menu, "助老助残");
        until("the filtered list", () -> list.getAdapter().getItemCount() == 2 && !shows(root, "暂无活动"));
        // Two items in the adapter are not enough: the two rows must also be laid out in the list.
        until("its rows on screen", () -> list.getHeight() > 0 && list.getChildCount() == 2);
        click(root, "助老助残");
        click(menu, "全部分类");
        // Four list requests in total: the first load and one for each of the three choices.
        until("all types", () -> Backend.requests().stream().filter(r -> r.contains("getActivityList")).count() == 4);
        until("their rows on screen", () -> list.getHeight() > 0 && list.getChildCount() == 2 && shows(list, "重阳节敬老活动"));
    }

    /**
     * The followed activities are on page 1 of the main screen. Their fragment is found by type
     * among the activity's fragments, and its list shows two followed activities but not a third.
     */
    @Test
    public void followedActivitiesOnMainTab() throws Exception {
        signIn("13800000001", "123456");
        IndexMainActivity main = start(IndexMainActivity.class, null);
        main.showPager(1);
        AttentionActivityFragment followed = (AttentionActivityFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AttentionActivityFragment).findFirst().get();
        View root = followed.getView();
        until("the followed list", () -> shows(root, "太湖边垃圾清理"));
        assertTrue(shows(root, "文明交通劝导"));
        assertFalse(shows(root, "社区义诊志愿服务"));
        // Paging stops after the last page, and a pull-down refresh lets it page again.
        followed.onBGARefreshLayoutBeginLoadingMore(null);
        settle();
        // false here means no more loading starts once the last page has come.
        assertFalse(followed.onBGARefreshLayoutBeginLoadingMore(null));
        followed.onBGARefreshLayoutBeginRefreshing(null);
        settle();
        // After a pull-down refresh, loading more starts again and returns true.
        assertTrue(followed.onBGARefreshLayoutBeginLoadingMore(null));
    }

    /**
     * currentTab 1 opens the signed-up tab, which lists the user's two signed-up activities but
     * not another one.
     */
    @Test
    public void mySignUpsByStatus() {
        signIn("13800000001", "123456");
        MyActivityListActivity mine = start(MyActivityListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyActivityListActivity.class).putExtra("currentTab", 1));
        View root = mine.getWindow().getDecorView();
        until("已报名", () -> shows(root, "中山路文明劝导"));
        assertTrue(shows(root, "社区义诊志愿服务"));
        assertFalse(shows(root, "重阳节敬老活动"));
    }

    /**
     * Activity 1 loads with its title and tabs, and after the members tab is clicked it lists its
     * members with their sign-in state.
     */
    @Test
    public void detailShowsTitleTabsAndMembers() {
        View root = detail("1").getWindow().getDecorView();
        click(root, "报名成员");
        until("the members", () -> shows(root, "小明(未签到)"));
        for (String text : new String[]{"社区义诊志愿服务", "报名截止", "1/20", "活动详情", "活动回顾", "活动评价"}) {
            assertTrue(text, shows(root, text));
        }
    }

    /**
     * Activity 2 starts without the user's sign-up, so the button first reads 报名 and then toggles
     * between that and 取消报名.
     */
    @Test
    public void signUpThenCancel() {
        signIn("13800000001", "123456");
        ActivityDetailNewActivity detail = detail("2");
        TextView apply = detail.findViewById(R.id.apply_btn);
        assertEquals("报名", apply.getText().toString());
        apply.performClick();
        until("signed up", () -> "取消报名".equals(apply.getText().toString()));
        // Exactly one activityUsers row for activity 2, with status 1.
        assertEquals(1, Backend.store().count("activityUsers", u -> "2".equals(u.getString("activity_id")) && u.getIntValue("status") == 1));
        apply.performClick();
        until("cancelled", () -> "报名".equals(apply.getText().toString()));
        // Cancelling removes the row for activity 2 instead of changing its status, since this
        // count takes rows of any status.
        assertEquals(0, Backend.store().count("activityUsers", u -> "2".equals(u.getString("activity_id"))));
    }

    @Test
    public void followThenUnfollow() {
        signIn("13800000001", "123456");
        ActivityDetailNewActivity detail = detail("1");
        detail.findViewById(R.id.attention_lay).performClick();
        until("followed", () -> follows("1") == 1);
        // settle lets the screen finish with the follow answer before the second click, which must
        // unfollow.
        settle();
        detail.findViewById(R.id.attention_lay).performClick();
        until("unfollowed", () -> follows("1") == 0);
    }

    @Test
    public void shareIsRecorded() {
        signIn("13800000001", "123456");
        ActivityDetailNewActivity detail = detail("1");
        // The share button opens a chooser dialog. Clicking its first item must record one share
        // whose url is the app root plus cm/advert1.htm.
        detail.findViewById(R.id.share_lay).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0);
        until("the share", () -> !Backend.store().table("shares").isEmpty());
        // The store was reset before the test, so the share at index 0 is the one just made.
        assertEquals(Backend.urls().app() + "cm/advert1.htm", Backend.store().table("shares").get(0).getString("url"));
    }

    /**
     * On activity 7's evaluation tab the evaluate button opens a page. Its address comes as the
     * first element of a String array extra named url, built from the app root and the activity
     * id.
     */
    @Test
    public void evaluateOpensTheRatingPage() {
        signIn("13800000001", "123456");
        ActivityDetailNewActivity detail = detail("7");
        View root = detail.getWindow().getDecorView();
        click(root, "活动评价");
        click(root, "评价");
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(Backend.urls().app() + "activity/evaluate.htm?id=7", page.getStringArrayExtra("url")[0]);
    }

    /** A member signs in only with a fix, and only inside the sign-in area. */
    @Test
    public void signInAtThePlace() {
        signIn("13800000001", "123456");
        // Clearing the helper's last location makes the test start with no fix at all.
        LocationUtil.INSTANCE.location = null;
        View root = detail("6").getWindow().getDecorView();
        View panel = root.findViewById(R.id.location_lay);
        assertEquals(View.VISIBLE, panel.getVisibility());
        LocationUtil.INSTANCE.onLocationChanged(fix(13, 0, 0)); // no fix: the SDK reports an error
        root.findViewById(R.id.sign_btn).performClick();
        toast("未获取到您的位置，请开启定位后重试");
        // A fix with error code 0 but outside the sign-in area gives the out-of-range toast.
        LocationUtil.INSTANCE.onLocationChanged(fix(0, 31.5200, 120.3500));
        root.findViewById(R.id.sign_btn).performClick();
        toast("您不在签到范围内");
        // A fix inside the area signs in. The location panel hides, and one sign row for activity
        // 6 and user 1 is stored.
        LocationUtil.INSTANCE.onLocationChanged(fix(0, 31.48812, 120.31460));
        root.findViewById(R.id.sign_btn).performClick();
        until("signed in", () -> panel.getVisibility() == View.GONE);
        assertEquals(1, Backend.store().count("activitySigns", s -> "6".equals(s.getString("activity_id")) && "1".equals(s.getString("user_id"))));
    }

    /**
     * An empty form gives the title toast first. Then the title, type, both times and an address
     * from the picker are filled in, and the stored row is checked after submitting.
     */
    @Test
    public void publishAnActivity() throws Exception {
        signIn("13800000001", "123456");
        PubActivity pub = start(PubActivity.class, new Intent(RuntimeEnvironment.getApplication(), PubActivity.class).putExtra("id", ""));
        View root = pub.getWindow().getDecorView();
        // With every field empty, the message shown is the one asking for the title.
        pub.findViewById(R.id.submmit).performClick();
        toast("请填写活动标题");
        ((TextView) pub.findViewById(com.hx.huanxin.R.id.title)).setText("公园清扫");
        // The type field opens a dialog list, and choosing 环境保护 ends up stored as class_id 2.
        pub.findViewById(R.id.class_id).performClick();
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "环境保护");
        // Each time field opens a dialog whose confirm button is clicked without setting anything,
        // so the dialog's own value is taken.
        for (int id : new int[]{R.id.start_time, R.id.deadline}) {
            pub.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            Thread.sleep(350); // xUtils drops a click that follows another within 300 ms
        }
        pub.findViewById(R.id.img_selectaddr).performClick();
        // The address icon starts AddressSelectActivity for a result. The test replies itself,
        // passing lat, lng and address as String extras.
        Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(AddressSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("lat", "31.4938").putExtra("lng", "120.3211").putExtra("address", "无锡市中山路100号"));
        assertTrue(shows(root, "无锡市中山路100号"));
        pub.findViewById(R.id.submmit).performClick();
        // The screen finishing is taken as the save having completed.
        until("saved", pub::isFinishing);
        JSONObject saved = Backend.store().first("activities", a -> "公园清扫".equals(a.getString("title")));
        assertNotNull(saved);
        assertEquals("2", saved.getString("class_id"));
        // A new activity is stored as 待审核, and the latitude from the picker is stored as sign_lat.
        assertEquals("待审核", saved.getString("review_status"));
        assertEquals("31.4938", saved.getString("sign_lat"));
    }

    /** Editing shows the saved activity, and its photos are sent again with the form. */
    @Test
    public void editKeepsSavedPhotos() {
        // Adds photo 900, with its path under the backend root, and links it to activity 4 by id,
        // so the edit screen must load it with the activity.
        JSONObject photo = new JSONObject();
        photo.put("id", "900");
        photo.put("path", Backend.urls().root() + "img/photo900.png");
        Backend.store().insert("accessories", photo);
        Backend.store().get("activities", "4").put("photos", new com.alibaba.fastjson.JSONArray(java.util.List.of("900")));
        signIn("13800000001", "123456");
        PubActivity pub = start(PubActivity.class, new Intent(RuntimeEnvironment.getApplication(), PubActivity.class).putExtra("id", "4"));
        assertEquals("文明交通劝导", ((TextView) pub.findViewById(com.hx.huanxin.R.id.title)).getText().toString());
        assertEquals("社区服务", ((TextView) pub.findViewById(R.id.class_id)).getText().toString());
        ((TextView) pub.findViewById(com.hx.huanxin.R.id.title)).setText("文明交通劝导（二期）");
        pub.findViewById(R.id.submmit).performClick();
        until("saved", pub::isFinishing);
        JSONObject saved = Backend.store().get("activities", "4");
        assertEquals("文明交通劝导（二期）", saved.getString("title"));
        // The photo list comes back unchanged, holding exactly one id, 900.
        assertEquals("[\"900\"]", saved.getJSONArray("photos").toJSONString());
    }

    /** The bottom bar offers what the activity's state allows. */
    @Test
    public void bottomBarActionPerState() {
        // Built with no attribute set and outside any screen, so setData alone decides what the
        // bar shows.
        ActivityDetailBottomView bar = new ActivityDetailBottomView(RuntimeEnvironment.getApplication(), null);
        TextView apply = bar.findViewById(R.id.apply_btn);
        View quit = bar.findViewById(R.id.apply_quit_btn);
        // isActivityUser, can_apply, is_apply -> apply text (null: hidden), activated, quit shown
        Object[][] cases = {
                {true, true, false, null, false, true},
                {false, false, false, "报名", false, false},
                {false, true, true, "取消报名", true, false},
                {false, true, false, "报名", true, false}};
        // Each case gets a fresh detail but reuses the same bar, so every case also checks that
        // setData undoes what the previous case set. For example, case 2 needs the apply button
        // shown again after case 1 hid it.
        for (Object[] c : cases) {
            EXPActivityDetail d = new EXPActivityDetail();
            d.attentioned = false;
            d.isActivityUser = (Boolean) c[0];
            d.can_apply = (Boolean) c[1];
            d.is_apply = (Boolean) c[2];
            bar.setData(d);
            // Visibility is checked in every case; text and activation only when the apply button
            // shows.
            assertEquals(c[3] != null, apply.getVisibility() == View.VISIBLE);
            if (c[3] != null) {
                assertEquals(c[3], apply.getText().toString());
                assertEquals(c[4], apply.isActivated());
            }
            assertEquals(c[5], quit.getVisibility() == View.VISIBLE);
        }
    }

    // ---- helpers

    private static void toast(String text) {
        // String.valueOf turns a missing toast into "null", so the check keeps waiting instead of
        // throwing. startsWith lets the toast carry more text after the expected start.
        until(text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    /** The detail, once it has loaded (its buttons do nothing before). */
    private static ActivityDetailNewActivity detail(String id) {
        // Waits until head_title has text, which marks the detail's data as loaded.
        ActivityDetailNewActivity detail = start(ActivityDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDetailNewActivity.class).putExtra("id", id));
        TextView title = detail.findViewById(R.id.head_title);
        until("the detail", () -> title.length() > 0);
        return detail;
    }

    private static int follows(String activityId) {
        // Counts follow rows for the activity and user id 1, the id that the sign-in account's
        // sign row also carries in signInAtThePlace.
        return Backend.store().count("activityAttentions", f -> activityId.equals(f.getString("activity_id")) && "1".equals(f.getString("user_id")));
    }

    /** A fix as the location SDK reports it (GCJ-02), or a failed one. */
    private static AMapLocation fix(int errorCode, double lat, double lng) {
        // "gps" is only the provider name. Failure is marked by the error code, and code 0 goes
        // with a usable position in these tests.
        AMapLocation l = new AMapLocation("gps");
        l.setErrorCode(errorCode);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    /** Clicks the view showing the text (or its clickable parent, or its list row). */
    private static void click(View root, String text) {
        until(text, () -> find(root, text) != null); // a screen just opened may still be loading it
        View v = find(root, text);
        // Climbs to the nearest clickable ancestor, but stops below a ListView, whose rows take
        // item clicks instead.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        // A row of a ListView, such as an entry in the type menu, is clicked through the list with
        // its position from getPositionForView, so the list's item listener runs.
        if (!v.isClickable() && v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            // Otherwise the view reached is clicked, even when no ancestor was clickable.
            v.performClick();
        }
        settle();
    }

    /**
     * Depth-first, the view before its children. Returns the first shown TextView whose whole text
     * equals the given one, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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
}
