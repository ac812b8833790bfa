/*
 * Drives the group screens end to end under Robolectric against the in-process Backend store,
 * checking both what each screen shows and what the store holds afterwards. Each test signs in as
 * a seeded account, starts or follows activities, and waits with until before asserting, because
 * screens show a loading view before their content. The store is reseeded before every test and
 * once after the class, so each test starts from the same groups, members and applications. The
 * helpers at the bottom take the intents a screen started (open), click views once they exist
 * (click, clickText), and read group records straight from the store (group).
 */
package com.elretec.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elretec.talk.activity.*;
import com.elretec.talkandroid.R;
import com.ys.tools.QrcodeTools;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import support.AppTestBase;

/** Issues 10 and 11: groups as a member, an outsider and a manager, each job through its screens. */
public class GroupTest extends AppTestBase {

    @Before
    public void reseed() {
        // Reseeding is needed because tests change shared seed groups: members, owners, managers
        // and the approval flag. Later tests read those same groups.
        Backend.reset();
    }

    @After
    public void drain() {
        // Runs settle after each test so work the test left queued is handled before the next test
        // reseeds the store.
        settle();
    }

    @AfterClass
    public static void reseedAfter() {
        // Also reseeds after the class, so the last test's changes to the store do not carry into
        // other test classes.
        Backend.reset();
    }

    @Test
    public void groupLists() throws Exception {
        // The id "1" checked against group member lists later in this class belongs to this
        // account.
        signIn("13800000001", "123456");
        Activity contacts = start(ContactListActivity.class, null);
        click(contacts, R.id.tab_2);
        until("my groups", () -> shows(root(contacts), "青年读书服务队") && shows(root(contacts), "阳光志愿服务队"));
        // The type extra 0 and 1 open two different list variants. Each one must show its first
        // named group and hide the second.
        assertList(FriendsImGroupListActivity.class, extra("type", 0), "社区敬老服务队", "绿色环保服务队");
        assertList(FriendsImGroupListActivity.class, extra("type", 1), "绿色环保服务队", "青年读书服务队");
        // A null notShown makes assertList check only that the first group appears.
        assertList(RankingGroupListActivity.class, null, "青年读书服务队", null);
        Activity detail = start(UserDetailActivity.class, extra("userId", "t1"));
        until("t1's profile", () -> shows(root(detail), "陈静"));
        // The group row on user t1's profile opens that user's group list. It includes the groups
        // they belong to and leaves out one the signed-in user is in.
        click(detail, R.id.to_imgroup_lay);
        View userGroups = root(open(detail, UserGroupListActivity.class));
        until("t1's groups", () -> shows(userGroups, "社区敬老服务队") && shows(userGroups, "青年读书服务队"));
        assertFalse(shows(userGroups, "阳光志愿服务队"));
    }

    @Test
    public void detailButtonsByRoleMembersAndQrcode() throws Exception {
        signIn("13800000001", "123456");
        // Group 2 is one the user has not joined, so only the apply button shows. Quit,
        // apply-for-manager and dissolve are all hidden.
        GroupDetailActivity outsider = detail("2");
        assertEquals(View.VISIBLE, outsider.findViewById(R.id.btn_applyjoingroup).getVisibility());
        assertFalse(visible(outsider, R.id.btn_quick) || visible(outsider, R.id.btn_operate) || visible(outsider, R.id.btn_dissolve));
        // In group 1 the user is a plain member, so btn_quick (leave) and btn_operate (apply for
        // manager) show, and no management controls do.
        GroupDetailActivity member = detail("1");
        assertTrue(visible(member, R.id.btn_quick) && visible(member, R.id.btn_operate));
        assertFalse(visible(member, R.id.btn_applyjoingroup) || visible(member, R.id.btn_dissolve) || visible(member, R.id.head_operate));
        // In group 4 the user manages the group, so dissolve and the header operate button show,
        // and the member-only buttons are hidden.
        GroupDetailActivity manager = detail("4");
        assertTrue(visible(manager, R.id.btn_dissolve) && visible(manager, R.id.head_operate));
        assertFalse(visible(manager, R.id.btn_quick) || visible(manager, R.id.btn_operate));

        // Waits for the member strip first, because clickText fails at once when no visible view
        // shows the text.
        until("member strip", () -> shows(root(member), "王芳"));
        clickText(root(member), "查看全部");
        Activity users = open(member, GroupUserListActivity.class);
        until("members", () -> shows(root(users), "张明"));
        clickText(root(users), "王芳");
        // Tapping a member row only has its started intent checked; the profile screen itself is
        // not built.
        assertEquals(UserDetailActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());

        click(member, R.id.qrcode_lay);
        Activity qr = open(member, GroupQrcodeActivity.class);
        until("qrcode", () -> shows(root(qr), "阳光志愿服务队"));
        // The share click has no assertion; the test only requires that it does not throw.
        click(qr, R.id.btn_share);
    }

    @Test
    public void applyJoinScanApplyManagerLeaveAndInvitations() throws Exception {
        signIn("13800000001", "123456");
        // Group 3 needs approval, so applying stores an application rather than adding the user as
        // a member.
        GroupDetailActivity detail = detail("3");
        click(detail, R.id.btn_applyjoingroup);
        Activity apply = open(detail, ApplyGroupVerifyActivity.class);
        ((TextView) apply.findViewById(R.id.applyinfo_edt)).setText("我是张明");
        click(apply, R.id.btn_applyjoingroup);
        // A successful submit closes both the apply screen and the group detail screen behind it.
        until("applied", () -> apply.isFinishing() && detail.isFinishing());
        assertEquals("申请已提交，请等待管理员审核", ShadowToast.getTextOfLatestToast());
        // Exactly one stored application carries the typed text; a second one would mean the
        // request was sent twice.
        assertEquals(1, Backend.store().count("groupApplies", a -> "我是张明".equals(a.getString("title"))));

        // Feeds a scanned code of the form "imgroup-<id>" straight to the handler, skipping the
        // camera.
        QrcodeTools.processQrcodeStr(apply, "imgroup-2"); // group 2 needs no approval
        until("joined by the code", () -> group("2").getJSONArray("members").contains("1"));

        GroupDetailActivity member = detail("1");
        click(member, R.id.btn_operate);
        Activity applyManager = open(member, ApplyGroupManagerVerifyActivity.class);
        ((TextView) applyManager.findViewById(R.id.applyinfo_edt)).setText("我想帮忙");
        click(applyManager, R.id.btn_applygroupmanager);
        // Only the manager application is recorded here; the user's membership in group 1 is
        // unchanged until btn_quick.
        until("manager application", () -> applyManager.isFinishing());
        assertEquals(1, Backend.store().count("groupManagerApplies", a -> "1".equals(a.getString("imgroup_id"))));
        click(member, R.id.btn_quick);
        // btn_quick asks for confirmation, and the user only leaves once the dialog's positive
        // button is pressed.
        confirm();
        until("left", () -> member.isFinishing());
        assertFalse(group("1").getJSONArray("members").contains("1"));

        // Group 3 still does not list the user as a member, since its application is pending.
        // Accepting the seeded invitation is what adds them.
        Activity invitations = start(ReviewInvitationGroupListActivity.class, null);
        until("invitation", () -> shows(root(invitations), "社区敬老服务队"));
        clickText(root(invitations), "同意");
        until("row removed", () -> !shows(root(invitations), "社区敬老服务队"));
        assertTrue(group("3").getJSONArray("members").contains("1"));
    }

    @Test
    public void createWithLogoAndInvite() throws Exception {
        signIn("13800000001", "123456");
        AddImGroupActivity add = start(AddImGroupActivity.class, null);
        // An empty name stops creation with a toast, and no group with an empty name is stored.
        click(add, R.id.next_tv);
        assertTrue(ShadowToast.showedToast("请输入名称"));
        assertEquals(0, Backend.store().count("imGroups", g -> g.getString("name").isEmpty()));

        java.io.File png = java.io.File.createTempFile("logo", ".png");
        // Image type 1 is BufferedImage.TYPE_INT_RGB; any small valid PNG file serves as the logo.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", png);
        // The logo click starts a picker for a result. The test hands back CameraSdkParameterInfo
        // with the file path under "extra_camerasdk_parameter" instead of running the picker.
        click(add, R.id.logo_Imageview);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        com.muzhi.camerasdk.model.CameraSdkParameterInfo info = new com.muzhi.camerasdk.model.CameraSdkParameterInfo();
        info.setImage_list(new java.util.ArrayList<>(java.util.List.of(png.getPath())));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", info));
        com.elretec.talk.view.DelImageview logo = add.findViewById(R.id.logo_Imageview);
        // The logo bean gets an id only once the upload has finished, and the group is created
        // only after that.
        until("logo uploaded", () -> logo.getBean().getId() != null);
        ((TextView) add.findViewById(R.id.name_edt)).setText("周末环保服务队");
        click(add, R.id.next_tv);
        assertTrue(ShadowToast.showedToast("请输入介绍"));
        ((TextView) add.findViewById(R.id.description_edt)).setText("周末清理河道。");
        click(add, R.id.next_tv);
        // The test expects the new group to get id "5" from the store.
        until("created", () -> group("5") != null);
        assertEquals("周末环保服务队", group("5").getString("name"));
        assertEquals("周末清理河道。", group("5").getString("description"));
        // A logo URL containing "photo.htm" shows that the uploaded image, and not an empty value,
        // was saved with the group.
        assertTrue(group("5").getString("logoUrl").contains("photo.htm"));

        // After creation, the add screen goes on to the invitation screen for the new group.
        Activity invite = open(add, AddImGroupInvitationActivity.class);
        until("friends", () -> shows(root(invite), "王芳"));
        clickText(root(invite), "王芳");
        click(invite, R.id.next_tv);
        // Sending invitations closes the invite screen and the add screen under it.
        until("invited", () -> invite.isFinishing() && add.isFinishing());
        // The only invitation checked is to user "3" for group 5.
        assertEquals(1, Backend.store().count("groupInvitations",
                i -> "3".equals(i.getString("to_user_id")) && "5".equals(i.getString("imgroup_id"))));

        // Signs in as the invited user "3" and accepts, which adds them to group 5.
        signIn("13900000003", "admin888");
        Activity invitations = start(ReviewInvitationGroupListActivity.class, null);
        until("invitation", () -> shows(root(invitations), "周末环保服务队"));
        clickText(root(invitations), "同意");
        until("joined", () -> group("5").getJSONArray("members").contains("3"));

        signIn("13800000002", "abc12345");
        GroupDetailActivity outsider = detail("5");
        click(outsider, R.id.btn_applyjoingroup);
        // Submits with no message text; the application is still stored.
        click(open(outsider, ApplyGroupVerifyActivity.class), R.id.btn_applyjoingroup);
        until("applied", () -> Backend.store().count("groupApplies", a -> "5".equals(a.getString("imgroup_id"))) == 1);
        signIn("13800000001", "123456");
        // Back as the creator, the group's application list shows the outsider's request.
        // Approving it adds member "2".
        Activity review = start(ReviewApplyGroupListActivity.class, extra("groupId", "5"));
        until("application", () -> shows(root(review), "李华"));
        clickText(root(review), "同意");
        until("approved", () -> group("5").getJSONArray("members").contains("2"));
    }

    @Test
    public void manageProfileAndApprovalSwitch() throws Exception {
        signIn("13800000001", "123456");
        GroupDetailActivity detail = detail("4");
        click(detail, R.id.head_operate);
        ManagerGroupActivity hub = open(detail, ManagerGroupActivity.class);
        // The hub first shows a loading view, so name_tv can be null. Waiting on it avoids a
        // NullPointerException.
        until("hub", () -> hub.findViewById(R.id.name_tv) != null && shows(hub.findViewById(R.id.name_tv), "青年读书服务队"));
        click(hub, R.id.name_lay);
        // Tapping the name row opens an input dialog; its positive button saves the text typed
        // into message.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.message)).setText("青年共读服务队");
        input.findViewById(R.id.positiveButton).performClick();
        until("renamed", () -> shows(root(hub), "青年共读服务队"));

        click(hub, R.id.description_lay);
        Activity description = open(hub, EditGroupDescriptionActivity.class);
        ((TextView) description.findViewById(R.id.description_edit)).setText("每周共读。");
        // On the description and notice screens, clicking parentGroup saves the text, and the
        // screen then finishes.
        click(description, R.id.parentGroup);
        until("description saved", () -> description.isFinishing());
        click(hub, R.id.to_notice_lay);
        Activity notice = open(hub, EditGroupNoticeActivity.class);
        ((TextView) notice.findViewById(R.id.notice_edit)).setText("周六读书会。");
        click(notice, R.id.parentGroup);
        until("notice saved", () -> notice.isFinishing());
        assertEquals("每周共读。", group("4").getString("description"));
        assertEquals("周六读书会。", group("4").getString("notice"));

        View approval = hub.findViewById(R.id.switchOnOffImageView);
        // The first tap turns approval off in the store, because the user is still a manager.
        approval.performClick();
        until("approval off", () -> !group("4").getBooleanValue("approval"));
        // Changing the store directly removes the user's manager status, so the next save is
        // refused.
        group("4").put("owner_id", "t1"); // no longer a manager: the save is refused
        group("4").getJSONArray("managers").clear();
        approval.performClick();
        until("refused", () -> ShadowToast.showedToast("只有管理员才能修改服务队资料"));
        // After the refusal the switch must still show the closed drawable, matching the stored
        // value left off.
        assertEquals(com.zxg.common.R.drawable.check_btn_close, shadowOf(((android.widget.ImageView) approval).getDrawable()).getCreatedFromResId());
        assertFalse(group("4").getBooleanValue("approval"));
    }

    @Test
    public void membersInviteKickTransferReviewAndDissolve() throws Exception {
        signIn("13800000001", "123456");
        Activity grid = start(ManagerGroupUserListActivity.class, extra("groupId", "4"));
        until("grid", () -> shows(root(grid), "刘洋"));
        android.support.v7.widget.RecyclerView cells = grid.findViewById(R.id.listView);
        // Five cells: the three members of group 4, then an add cell at position 3 and a remove
        // cell at position 4.
        assertEquals(5, cells.getAdapter().getItemCount()); // three members, add, remove
        // Position 3 is the add cell; it opens the friend picker that sends invitations.
        cells.getLayoutManager().findViewByPosition(3).performClick();
        Activity invite = open(grid, InviteFriendActivity.class);
        until("friends", () -> shows(root(invite), "王芳"));
        clickText(root(invite), "王芳");
        click(invite, R.id.next_tv);
        until("invited", () -> invite.isFinishing());
        assertEquals(1, Backend.store().count("groupInvitations", i -> "4".equals(i.getString("imgroup_id"))));

        // Position 4 is the remove cell; it opens the member picker that removes members.
        cells.getLayoutManager().findViewByPosition(4).performClick();
        Activity kick = open(grid, KickOutUserFromGroupActivity.class);
        until("members", () -> shows(root(kick), "刘洋"));
        clickText(root(kick), "刘洋");
        click(kick, R.id.next_tv);
        until("kicked", () -> kick.isFinishing());
        assertFalse(group("4").getJSONArray("members").contains("t2"));

        Activity review = start(ReviewApplyGroupListActivity.class, extra("groupId", "4"));
        until("application", () -> shows(root(review), "赵磊"));
        clickText(root(review), "拒绝");
        until("rejected", () -> shows(root(review), "已拒绝"));
        // Rejecting application "2" keeps the record with reviewStatus 2, and the row shows the
        // rejected label.
        assertEquals(2, Backend.store().get("groupApplies", "2").getIntValue("reviewStatus"));
        // The slide delete button then removes the record from the store.
        click(review, R.id.sliding_del_Btn);
        until("deleted", () -> Backend.store().get("groupApplies", "2") == null);

        Activity transfer = start(TransferGroupManagerActivity.class, extra("groupId", "4"));
        until("members", () -> shows(root(transfer), "陈静"));
        // Transfers ownership to member t1 after confirming. The user is no longer a manager, so
        // the hub hides dissolve.
        clickText(root(transfer), "转让");
        confirm();
        until("transferred", () -> transfer.isFinishing());
        assertEquals("t1", group("4").getString("owner_id"));
        ManagerGroupActivity hub = start(ManagerGroupActivity.class, extra("groupId", "4"));
        until("hub", () -> hub.findViewById(R.id.name_tv) != null && shows(hub.findViewById(R.id.name_tv), "青年读书服务队"));
        assertFalse(visible(hub, R.id.btn_dissolve)); // no longer a manager

        // Signs in as t1, the new owner, who can dissolve; dissolving deletes group 4 from the
        // store.
        signIn("13700000001", "talk0001");
        GroupDetailActivity detail = detail("4");
        click(detail, R.id.btn_dissolve);
        confirm();
        until("dissolved", () -> group("4") == null);
    }

    // ---- helpers

    /** The activity of this class that the given one started, built and shown. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // A one-element array lets the lambda hand back the intent, since a lambda cannot assign a
        // local variable.
        Intent[] found = new Intent[1];
        until(cls.getSimpleName(), () -> {
            // Takes started intents one by one. Intents for other classes are taken off the queue
            // and dropped, so a later call cannot find them.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Builds and shows the target activity with the same intent and extras the screen sent.
        return start(cls, found[0]);
    }

    /** Clicks the view once the screen shows it (a loading view stands in for the content first). */
    private static void click(Activity a, int id) {
        // findViewById returns null while the loading view stands in, so the click waits until the
        // view exists.
        until("view " + id, () -> a.findViewById(id) != null);
        a.findViewById(id).performClick();
    }

    private static GroupDetailActivity detail(String id) {
        Intent intent = new Intent().putExtra("groupId", id);
        GroupDetailActivity a = start(GroupDetailActivity.class, intent);
        // The group counts as loaded once its name view exists and has text.
        until("group " + id, () -> a.findViewById(R.id.name) != null && ((TextView) a.findViewById(R.id.name)).length() > 0);
        return a;
    }

    private static void assertList(Class<? extends Activity> cls, Intent intent, String shown, String notShown) {
        Activity a = start(cls, intent);
        until(shown, () -> shows(root(a), shown));
        assertTrue(notShown == null || !shows(root(a), notShown));
    }

    private static JSONObject group(String id) {
        return Backend.store().get("imGroups", id);
    }

    private static Intent extra(String key, Object value) {
        Intent i = new Intent();
        // Integers use the int overload. Every other value is cast to String, so any other type
        // throws ClassCastException, and null goes to the String overload.
        return value instanceof Integer ? i.putExtra(key, (Integer) value) : i.putExtra(key, (String) value);
    }


    private static boolean visible(Activity a, int id) {
        // Assumes the view exists; an id missing from the layout throws NullPointerException.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Clicks the first visible view showing the text, or its nearest clickable parent. */
    private static void clickText(View view, String text) {
        View v = find(view, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs to the nearest clickable parent. If none is clickable, it stops at the top view
        // and clicks that.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs idle so work the click posted runs before the caller checks the result.
        idle();
    }

    private static View find(View view, String text) {
        // Skips any view that is not VISIBLE, together with its whole subtree, so hidden rows
        // cannot match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Needs the full text to match exactly; a view whose text only contains the string does
        // not match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // Searches depth-first in child order and returns the first match, so the topmost of two
        // rows with the same text is clicked.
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
