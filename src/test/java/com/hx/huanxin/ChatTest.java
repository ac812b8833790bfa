/*
 * Drives the app's chat screens under Robolectric with the app signed in as one chat account,
 * while a second account, signed in directly on the shared chat client, plays the other side. Each
 * test signs that other account in to leave or read messages, then signs the app in through its
 * own sign-in screen, which moves the client to the app's chat account. It walks a screen path by
 * tapping views found by their exact visible text, and then signs the other account back in to
 * check what arrived. Screens opened for a result are started by hand from the recorded intent,
 * and their results are delivered back. Every tap made through tap waits past xUtils' 300 ms
 * repeat window.
 */
package com.hx.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretec.talk.activity.UserDetailActivity;
import com.elretec.talkandroid.R;
import com.hx.huanxin.ui.ContextMenuActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.activity.SettingActivity;
import com.ys.user.activity.WelcomeActivity;

import core.activity.SeePhotoDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

import support.AppTestBase;

/** The chat service follows the app's sign-in; chats reached from contacts, my groups and a profile. */
public class ChatTest extends AppTestBase {

    /**
     * The one client shared by all tests; it switches between the app's chat account and the other
     * account, so whichever signed in last is its current user.
     */
    private static final EMClient IM = EMClient.getInstance();

    /**
     * Grants RECORD_AUDIO to the application before each test, so the chat screens run with it
     * already held.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The app's chat account is "im" followed by the signed-in mobile number, so 13800000001 gives
     * im13800000001. The start screen signs the chat back in after only the chat side was signed
     * out, and the settings sign-out clears it.
     */
    @Test
    public void chatSignInFollowsSignInStartAndSignOut() throws Exception {
        signIn();
        assertEquals("im13800000001", IM.getCurrentUser());
        IM.logout(true); // a new start: the app is still signed in, the chat service is not
        start(WelcomeActivity.class, null);
        // WelcomeActivity alone must restore the chat sign-in, since nothing else in this test
        // signs the client in again.
        until("the chat sign-in at start", () -> "im13800000001".equals(IM.getCurrentUser()));
        // Signing out from settings must sign the chat client out too, leaving it with no current
        // user.
        tap(root(start(SettingActivity.class, null)).findViewById(alfandroid.dzuo.net.R.id.btn_login_out));
        assertNull(IM.getCurrentUser());
    }

    /**
     * The other account sends first, so the message is already waiting when the app signs in and
     * opens the friend's chat from contacts. Copy is then checked on a sent row and delete on a
     * received row.
     */
    @Test
    public void friendChatReceivesSendsCopiesDeletesAndOpensProfiles() throws Exception {
        im("im13700000001", "imPwdT1");
        IM.chatManager().sendMessage(EMMessage.createTxtSendMessage("张明你好", "im13800000001"));
        IndexMainActivity main = signIn();
        tap(main.findViewById(R.id.contacts_lay));
        Activity contacts = next(main);
        until("the friends", () -> shows(root(contacts), "陈静"));
        tap(view(root(contacts), "陈静"));
        Activity chat = next(contacts);
        until("the received row", () -> shows(root(chat), "张明你好"));
        // Both the details link and the received message's avatar must open the friend's
        // UserDetailActivity showing the friend's name.
        for (View link : new View[] {view(root(chat), "详情"), avatar(view(root(chat), "张明你好"))}) {
            tap(link);
            Activity profile = next(chat);
            assertEquals(UserDetailActivity.class, profile.getClass());
            until("the friend's profile", () -> shows(root(profile), "陈静"));
        }

        send(chat, "周六见");
        // Copy is tried on the sent bubble and delete on the received one, so both kinds of row
        // must open the same menu.
        answer(chat, longPress(chat, "周六见"), R.id.text_copy);
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("周六见", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // After the received message is deleted, only the sent one stays on screen.
        answer(chat, longPress(chat, "张明你好"), R.id.text_delete);
        assertFalse(shows(root(chat), "张明你好"));
        assertTrue(shows(root(chat), "周六见"));

        // Back as the other account, the last message in its conversation with the app's account
        // must be a received one carrying the app's text. The deletion above was on the app's side
        // only.
        im("im13700000001", "imPwdT1");
        EMMessage got = IM.chatManager().getConversation("im13800000001").getLastMessage();
        assertEquals(EMMessage.Direct.RECEIVE, got.direct());
        assertEquals("周六见", ((EMTextMessageBody) got.getBody()).getMessage());
    }

    @Test
    public void groupChatReachesTheGroupAndOpensItsDetails() throws Exception {
        im("im13700000001", "imPwdT1"); // a member, who has the group's conversation
        // true creates the group conversation on this client if it does not exist yet.
        IM.chatManager().getConversation("hx-group-4", EMConversation.EMConversationType.GroupChat, true);
        IndexMainActivity main = signIn();
        tap(main.findViewById(R.id.contacts_lay));
        Activity contacts = next(main);
        // tab_2 switches the contacts screen to the groups the signed-in user belongs to.
        tap(contacts.findViewById(R.id.tab_2));
        until("my groups", () -> shows(root(contacts), "青年读书服务队"));
        tap(view(root(contacts), "青年读书服务队"));
        Activity chat = next(contacts);
        send(chat, "周六读书会");
        // In a group chat the details link opens the group's details, which show the group's
        // description.
        tap(view(root(chat), "详情"));
        Activity detail = next(chat);
        until("the group's details", () -> shows(root(detail), "每月共读一本书。"));

        // As the member again, the last group message must have the group chat type and the app's
        // text, so the app sent into the group and not to a single user.
        im("im13700000001", "imPwdT1");
        EMMessage got = IM.chatManager().getConversation("hx-group-4").getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, got.getChatType());
        assertEquals("周六读书会", ((EMTextMessageBody) got.getBody()).getMessage());
    }

    @Test
    public void imageAndVideoFromProfileChat() throws Exception {
        // Writes an 8 by 8 PNG under the app's external pictures folder and a video file of 1024
        // zero bytes under its movies folder. The zero bytes hold no video, so all the app learns
        // about the video comes from the metadata registered below.
        Context app = RuntimeEnvironment.getApplication();
        File image = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "park.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "walk.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        DataSource source = DataSource.toDataSource(video.getAbsolutePath()); // what the device's decoder reads
        // A duration of 5000 ms is what the video row later shows as 5 seconds, and the width and
        // height match the 8 by 8 frame.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
        // The frame is registered at 2,500,000 microseconds, which is 2.5 s, half of the 5-second
        // duration.
        ShadowMediaMetadataRetriever.addFrame(source, 2_500_000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        signIn();
        // Profile of user t1. Its send button opens a single chat, and the conversation checked
        // below shows that t1 chats as im13700000001.
        Activity profile = start(UserDetailActivity.class, new Intent(app, UserDetailActivity.class).putExtra("userId", "t1"));
        until("the profile", () -> shows(root(profile), "陈静"));
        tap(profile.findViewById(R.id.btn_send));
        Activity chat = next(profile);

        // The plus button opens the extra panel, where the pictures entry starts a picker for a
        // result.
        tap(view(root(chat), "+"));
        tap(view(root(chat), "图片"));
        Activity picker = forResult(chat);
        pick(picker);
        // The picker's done button sets its result, and handBack gives that result to the chat,
        // which must then send an image message.
        tap(view(root(picker), "完成"));
        handBack(chat, picker);
        EMConversation conversation = IM.chatManager().getConversation("im13700000001");
        assertEquals(EMMessage.Type.IMAGE, conversation.getLastMessage().getType());
        // The first ImageView found depth-first inside the message list must open SeePhotoDialog
        // when tapped.
        tap(find(find(root(chat), EaseChatMessageList.class::isInstance), ImageView.class::isInstance));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SeePhotoDialog);

        // No done button is tapped for videos: picking the first entry and handing back the result
        // must add a row showing the 5-second duration.
        tap(view(root(chat), "视频"));
        Activity videos = forResult(chat);
        pick(videos);
        handBack(chat, videos);
        until("the video row", () -> shows(root(chat), "视频 5秒"));
    }

    @Test
    public void talkTabListsTheConversationAndOpensTheChat() throws Exception {
        im("im13700000001", "imPwdT1");
        IM.chatManager().sendMessage(EMMessage.createTxtSendMessage("明早集合", "im13800000001"));
        IndexMainActivity main = signIn();
        // Both the message and the name must be on screen before the tap, since the tap targets
        // the name.
        until("the conversation row", () -> shows(root(main), "明早集合") && view(root(main), "陈静") != null);
        tap(view(root(main), "陈静"));
        Activity chat = next(main);
        assertEquals(com.hx.huanxin.ui.ChatActivity.class, chat.getClass());
        assertEquals("im13700000001", chat.getIntent().getStringExtra(com.hyphenate.easeui.EaseConstant.EXTRA_USER_ID));
        assertEquals(1, chat.getIntent().getIntExtra(com.hyphenate.easeui.EaseConstant.EXTRA_CHAT_TYPE, 0));
    }

    // ---- helpers

    /** Main screen → talk tab (signed out: the sign-in screen) → signed in → talk tab. */
    private static IndexMainActivity signIn() throws Exception {
        // Started while signed out, showing page 0 sends the main screen to the sign-in screen,
        // which is the next activity it starts.
        IndexMainActivity main = start(IndexMainActivity.class, null);
        main.showPager(0);
        settle();
        Activity sign = next(main);
        ((TextView) sign.findViewById(alfandroid.dzuo.net.R.id.mobile)).setText("13800000001");
        ((TextView) sign.findViewById(alfandroid.dzuo.net.R.id.password)).setText("123456");
        tap(sign.findViewById(alfandroid.dzuo.net.R.id.btn_sign_in));
        // Waits on the app's own signed-in flag; the chat client's state is not checked here.
        until("signed in", () -> com.ys.base.CAppContext.isLogin);
        // Showing page 0 again after sign-in lets the first tab load as signed in, and the same
        // main screen is returned.
        main.showPager(0);
        settle();
        return main;
    }

    /** Another user of the chat service, signed in to it directly. */
    private static void im(String user, String password) {
        // The shared client is signed out first so it can switch accounts. login gets a null
        // callback, so nothing here waits for or checks its outcome.
        IM.logout(true);
        IM.login(user, password, null);
    }

    /**
     * Types into the first EditText found depth-first, taps the visible send text and waits for
     * the text in the chat. A text already on screen would satisfy the wait at once.
     */
    private static void send(Activity chat, String text) throws Exception {
        ((TextView) find(root(chat), EditText.class::isInstance)).setText(text);
        tap(view(root(chat), "发送"));
        until("the sent row", () -> shows(root(chat), text));
    }

    /** Long-presses the bubble showing the text; the context menu opens for a result. */
    private static Activity longPress(Activity chat, String text) throws Exception {
        ((View) view(root(chat), text).getParent()).performLongClick();
        // The long press starts the menu for a result. forResult starts it from the recorded
        // intent, as Robolectric does not launch activities by itself.
        return forResult(chat);
    }

    /** Taps the menu item and hands the menu's answer back to the chat. */
    private static void answer(Activity chat, Activity menu, int item) throws Exception {
        // Fails unless the long press opened ContextMenuActivity.
        assertEquals(ContextMenuActivity.class, menu.getClass());
        tap(menu.findViewById(item));
        handBack(chat, menu);
    }

    /**
     * Takes the next intent the activity started for a result and starts the class named by its
     * explicit component with that same intent. An intent with no component fails here, and a
     * class that is not an Activity fails asSubclass.
     */
    private static Activity forResult(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Passes the shown screen's result code and data back to the screen that opened it, as the
     * reply to the shown screen's own intent, which is the intent forResult started it with.
     * settle lets the opener act on the reply.
     */
    private static void handBack(Activity from, Activity shown) {
        shadowOf(from).receiveResult(shown.getIntent(), shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        settle();
    }

    /**
     * Clicks position 0 of the first ListView found depth-first, with no row view and id 0, so the
     * picker's item listener must manage without a view.
     */
    private static void pick(Activity picker) {
        ((ListView) find(root(picker), ListView.class::isInstance)).performItemClick(null, 0, 0);
        settle();
    }

    /** The avatar of the row that holds the view: the row's one text that takes taps. */
    private static View avatar(View inRow) {
        // Climbs parents until it reaches an EaseChatRow. The view must be inside one, because
        // above the window's root the parent is not a View and the cast fails.
        while (!(inRow instanceof EaseChatRow)) {
            inRow = (View) inRow.getParent();
        }
        // The first TextView with a click listener, in depth-first order, is taken as the avatar.
        return find(inRow, v -> v instanceof TextView && v.hasOnClickListeners());
    }


    /** The visible view showing exactly this text. */
    private static TextView view(View v, String text) {
        // Takes the first match depth-first and returns null when none matches. contentEquals
        // compares the characters only, so styled text matches its plain string.
        return (TextView) find(v, t -> t.isShown() && t instanceof TextView && text.contentEquals(((TextView) t).getText()));
    }

    /**
     * Depth-first search in preorder: the view itself first, then each child's subtree in child
     * order. Returns the first match, or null.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        // The loop condition also guards the cast, so a view that is not a ViewGroup has no
        // children to visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest one above it that takes taps; xUtils drops a tap within 300 ms of the last. */
    private static void tap(View v) throws InterruptedException {
        // Climbs to the nearest ancestor with a click listener. If none has one, the topmost view
        // is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // 350 ms clears the 300 ms window with 50 ms to spare.
        Thread.sleep(350);
        v.performClick();
        settle();
    }
}
