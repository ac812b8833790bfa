/*
 * Checks the talk tab, contacts, friend requests, user search, profiles, QR codes and scanning by
 * driving the screens under Robolectric against the Backend store. Before each test the store is
 * reseeded, the app is marked signed out, and camera and storage permissions are granted. Tests
 * sign in as seeded accounts, start screens with open, and wait with until before reading views or
 * the store. Confirmations go through the latest AlertDialog, and the toast that follows is the
 * main signal of success.
 */
package com.elretec.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.elretec.talk.activity.AddFriendActivity;
import com.elretec.talk.activity.AddFriendMenuActivity;
import com.elretec.talk.activity.ContactListActivity;
import com.elretec.talk.activity.ReviewFriendListActivity;
import com.elretec.talk.activity.UserDetailActivity;
import com.elretec.talk.fragment.TalkMessageFragment;
import com.elretec.talkandroid.R;
import com.ys.base.CAppContext;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.activity.UserSignInOrUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Supplier;

import backend.Backend;
import support.AppTestBase;

/** The talk tab, friends and contacts, through the screens. */
public class TalkTest extends AppTestBase {

    @Before
    public void reset() {
        Backend.reset();
        // Every test starts signed out; the signed-out test depends on this to reach the sign-in
        // redirect.
        CAppContext.isLogin = false;
        // Granting camera and storage up front lets scanning and saving the QR image work without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static <T extends Activity> T open(Class<T> cls, String userId, String shown) {
        // userId may be null for screens that do not need it; the extra is then still put, with a
        // null value.
        T a = start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("userId", userId));
        until(shown, () -> shows(root(a), shown));
        return a;
    }


    private static String text(View v) {
        // A hidden view reads as "", so assertions can compare button labels without checking
        // visibility on their own.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    private static String friendButton(String userId, String name) {
        return text(open(UserDetailActivity.class, userId, name).findViewById(R.id.btn_friend));
    }

    /** Answers the dialog on top with 确定 and waits for the toast that follows. */
    private static void confirm(String toast) {
        // Clears earlier toasts so an older toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String started(Activity from) {
        // Takes the next started intent off the queue, so each call checks a different started
        // activity.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void talkIndexShowsMenusBadgesAndEntries() throws Exception {
        signIn("13800000001", "123456");
        IndexMainActivity main = start(IndexMainActivity.class, null);
        main.showPager(0);
        // The first menu row is the pending friend request; its badge shows 1.
        until("the menus", () -> shows(root(main), "李华申请加你为好友"));
        ViewGroup menus = main.findViewById(R.id.menu_lay);
        assertEquals("1", text(menus.getChildAt(0).findViewById(R.id.message_tv)));
        // the tab badge counts every pending item the menus list
        int sum = 0;
        // Adds up every menu badge. Hidden badges count as 0 because text returns "" for them.
        for (int i = 0; i < menus.getChildCount(); i++) {
            String n = text(menus.getChildAt(i).findViewById(R.id.message_tv));
            sum += n.isEmpty() ? 0 : Integer.parseInt(n);
        }
        // Reads the tab indicator's badge text through reflection, using the fields
        // mBadgeViewHeler and badgeText as they are named.
        Object badge = field(main.getmFadeTabIndicator().getChildAt(0), "mBadgeViewHeler");
        assertEquals(String.valueOf(sum), field(badge, "badgeText"));

        // Each entry on the talk tab starts its own screen: request review, contacts, and the
        // add-friend menu.
        menus.getChildAt(0).performClick();
        assertEquals(ReviewFriendListActivity.class.getName(), started(main));
        main.findViewById(R.id.contacts_lay).performClick();
        assertEquals(ContactListActivity.class.getName(), started(main));
        main.findViewById(R.id.addfriend_lay).performClick();
        assertEquals(AddFriendMenuActivity.class.getName(), started(main));
    }

    @Test
    public void signedOutTalkTabSendsToSignIn() throws Exception {
        IndexMainActivity main = start(IndexMainActivity.class, null);
        main.showPager(0);
        settle();
        // While signed out, showing the talk tab starts the sign-in screen. The pager then moves
        // back to page 2.
        assertEquals(UserSignInOrUpActivity.class.getName(), started(main));
        until("back on the news tab", () -> ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem() == 2);
    }

    @Test
    public void contactListGroupsFriendsByLetterWithBadge() throws Exception {
        signIn("13800000001", "123456");
        Activity contacts = open(ContactListActivity.class, null, "陈静");
        ViewGroup grid = contacts.findViewById(R.id.contacts_gridview);
        // Two friends give two sections, each headed by its first letter, C then W.
        until("both friends", () -> grid.getChildCount() == 2);
        assertEquals("C", text(grid.getChildAt(0).findViewById(R.id.header)));
        assertEquals("W", text(grid.getChildAt(1).findViewById(R.id.header)));
        // The unread badge counts the one pending friend request.
        until("the new-friend badge", () -> "1".equals(text(contacts.findViewById(R.id.appyFriendUnread_tv))));
    }

    @Test
    public void searchUsersPagesAndOpensProfile() throws Exception {
        signIn("13800000001", "123456");
        Activity menu = open(AddFriendMenuActivity.class, null, "我的二维码");
        menu.findViewById(R.id.search_lay).performClick();
        AddFriendActivity search = (AddFriendActivity) next(menu);
        RecyclerView list = search.findViewById(R.id.listView);
        // The expected counts are capped by the number of other users, with 10 results per page.
        int others = Backend.store().count("users", u -> !"1".equals(u.getString("id")));
        ((EditText) search.findViewById(R.id.mEtSearch)).setText("1");
        until("page 1", () -> list.getAdapter().getItemCount() == Math.min(10, others));
        // Calls the load-more callback directly with a null layout, in place of a swipe.
        search.onBGARefreshLayoutBeginLoadingMore(null);
        until("page 2", () -> list.getAdapter().getItemCount() == Math.min(20, others));

        ((EditText) search.findViewById(R.id.mEtSearch)).setText("李华");
        until("one match", () -> list.getAdapter().getItemCount() == 1);
        // Measures and lays out the list so the RecyclerView creates its row views before the
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // The only match opens the profile of user "2".
        assertEquals("2", next(search).getIntent().getStringExtra("userId"));
    }

    @Test
    public void profileShowsFriendOrStranger() throws Exception {
        signIn("13800000001", "123456");
        // User "3" is a friend, so the profile offers to delete the friend and to send a message.
        Activity friend = open(UserDetailActivity.class, "3", "13900000003");
        assertTrue(shows(root(friend), "服务队队长。"));
        assertEquals("删除好友", text(friend.findViewById(R.id.btn_friend)));
        assertEquals("发消息", text(friend.findViewById(R.id.btn_send)));
        Activity stranger = open(UserDetailActivity.class, "t2", "刘洋");
        assertEquals("加为好友", text(stranger.findViewById(R.id.btn_friend)));
        // For a stranger the send button is hidden, so its label reads "".
        assertEquals("", text(stranger.findViewById(R.id.btn_send)));
    }

    @Test
    public void addFriendIsReviewedThenBothSeeEachOther() throws Exception {
        signIn("13800000001", "123456");
        Activity profile = open(UserDetailActivity.class, "t2", "刘洋");
        profile.findViewById(R.id.btn_friend).performClick();
        // Sending the request closes the profile; friendship only starts once the other user
        // agrees.
        confirm("好友申请已发送，等待对方验证");
        assertTrue(profile.isFinishing());

        // Signs in as t2, agrees to the request, and checks that each user now lists the other as
        // a contact.
        signIn("13700000002", "talk0002");
        Activity review = open(ReviewFriendListActivity.class, null, "张明");
        RecyclerView list = review.findViewById(R.id.listView);
        list.getChildAt(0).findViewById(R.id.agree_tv).performClick();
        confirm("已添加为好友");
        assertEquals(0, list.getAdapter().getItemCount());
        open(ContactListActivity.class, null, "张明");

        signIn("13800000001", "123456");
        open(ContactListActivity.class, null, "刘洋");
    }

    @Test
    public void refusedRequestStaysRefusedAndMakesNoFriend() throws Exception {
        signIn("13800000001", "123456");
        Activity review = open(ReviewFriendListActivity.class, null, "李华");
        RecyclerView list = review.findViewById(R.id.listView);
        list.getChildAt(0).findViewById(R.id.reject_tv).performClick();
        // Refusing empties the pending list, but reopening the list shows the request marked as
        // refused. The profile still offers to add the friend.
        confirm("已拒绝");
        assertEquals(0, list.getAdapter().getItemCount());
        open(ReviewFriendListActivity.class, null, "已拒绝");
        assertEquals("加为好友", friendButton("2", "李华"));
    }

    @Test
    public void deleteFriendEndsItBothWays() throws Exception {
        signIn("13800000001", "123456");
        Activity profile = open(UserDetailActivity.class, "t1", "陈静");
        profile.findViewById(R.id.btn_friend).performClick();
        // Deleting closes the profile and removes the friend from this user's contacts and from
        // t1's side.
        confirm("已删除好友");
        assertTrue(profile.isFinishing());
        Activity contacts = open(ContactListActivity.class, null, "王芳");
        assertFalse(shows(root(contacts), "陈静"));
        signIn("13700000001", "talk0001");
        assertEquals("加为好友", friendButton("1", "张明"));
    }

    @Test
    public void myQrcodeShowsSavesAndShares() throws Exception {
        signIn("13800000001", "123456");
        Activity menu = open(AddFriendMenuActivity.class, null, "我的二维码");
        menu.findViewById(R.id.qrcode_lay).performClick();
        Activity qrcode = next(menu);
        until("my name", () -> shows(root(qrcode), "张明"));
        qrcode.findViewById(R.id.btn_save_phone).performClick();
        File dir = qrcode.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Saving writes exactly one PNG into the app's external pictures directory.
        assertEquals(1, dir.listFiles((d, name) -> name.endsWith(".png")).length);
        qrcode.findViewById(R.id.btn_share).performClick();
        // Share opens a chooser dialog; only its title is checked.
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void scannedCodesApplyOrSayWhy() throws Exception {
        signIn("13800000001", "123456");
        IndexMainActivity main = start(IndexMainActivity.class, null);
        main.showPager(0);
        settle();
        View talk = fragment(main).getView();
        // Three scans: a valid user code sends a request, the user's own code is refused, and
        // unknown text is rejected, each with its own toast.
        for (String[] scan : new String[][] {{"user-t3", "好友申请已发送，等待对方验证"}, {"user-1", "不能添加自己为好友"},
                {"hello", "无法识别的二维码"}}) {
            talk.findViewById(R.id.head_operate).performClick();
            // head_operate starts CaptureActivity for a result. The scan text comes back under the
            // "result" extra.
            Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
            ShadowToast.reset();
            shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", scan[0]));
            until(scan[1], () -> scan[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only the user-t3 scan stores a friend application.
        assertNotNull(Backend.store().first("friendApplies",
                a -> "1".equals(a.getString("user_id")) && "t3".equals(a.getString("to_user_id"))));
    }

    private static TalkMessageFragment fragment(IndexMainActivity main) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TalkMessageFragment) {
                return (TalkMessageFragment) f;
            }
        }
        throw new AssertionError("no talk tab");
    }

    private static Object field(Object target, String name) throws Exception {
        // Walks up the superclasses, because the field may be declared on a parent class of the
        // target.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // in a superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
