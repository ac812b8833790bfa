/*
 * Runs the 志愿圈 material screens end to end under Robolectric against the local Backend, which is
 * reset before every test. Each test opens a screen (the main tab, search, detail, editor or a
 * user's lists), acts through clicks and typed text, and waits with until for the asynchronous
 * answer. It then checks the views and also the Backend's store or request log. The helpers at the
 * end find views depth-first by type and predicate, climb from a tab's title to its clickable
 * ancestor, pick the list inside a pager page, and build date labels relative to today so they
 * match the seeded dates.
 */
package com.ys.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ys.base.CAppContext;
import com.ys.learnnews.entity.LearningNewsSearchRecord;
import com.ys.material.activity.MaterialDetailActivity;
import com.ys.material.activity.MaterialInfoActivity;
import com.ys.material.activity.MaterialManagerActivity;
import com.ys.material.activity.MaterialSearchListActivity;
import com.ys.material.activity.UserMaterialInfoActivity;
import com.ys.material.activity.WriteMaterialActivity;
import com.ys.material.adapter.MaterialGridListAdapter;
import com.ys.material.dialog.ShowMaterialAccessoryDialog;
import com.ys.table.MaterialSearchRecord;
import com.ys.user.activity.IndexMainActivity;
import com.ys.view.DelImageview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import alfandroid.dzuo.net.R;
import backend.Backend;
import core.AppContext;
import core.windget.AutoLoadImageView;
import support.AppTestBase;

/** The 志愿圈 (materials) jobs from the main screen's tab 3 and the "me" menu's 我的圈子. */
public class MaterialTest extends AppTestBase {

    @Before
    public void reseed() {
        // Reset before every test, so likes, follows, deletions and uploads made by one test don't
        // change the counts another test asserts.
        Backend.reset();
    }

    @Test
    public void feedShowsBannerAndDateAndPagesToTheEnd() {
        View decor = materialTab().getWindow().getDecorView();
        RecyclerView list = page(decor, 0);
        // The first page holds 16 items. One deep scroll loads 2 more (18), and a further scroll
        // gets code -3 from the server, after which the count stays at 18.
        until("the feed", () -> list.getAdapter().getItemCount() == 16);
        // The list's grandparent is the page view that also holds the date tag and the banner.
        View feed = (View) list.getParent().getParent();
        assertEquals(day(-1), ((TextView) feed.findViewById(R.id.time_tag)).getText().toString());
        until("the banner", () -> find(feed.findViewById(R.id.materialBannerView), AutoLoadImageView.class, i -> true) != null);
        // Scrolling far past the end makes the list ask for its next page.
        list.scrollBy(0, 100_000);
        until("page 2", () -> list.getAdapter().getItemCount() == 18);
        list.scrollBy(0, 100_000);
        until("page 3", () -> Backend.requests().contains("POST /app/material/getRecommendMaterialList.htm -> code -3"));
        assertEquals(18, list.getAdapter().getItemCount());
    }

    @Test
    public void hotAndCategoryPagesSitBesideTheFeed() {
        View decor = materialTab().getWindow().getDecorView();
        click(tab(decor, "热门"));
        // page() waits until the pager's current item equals the position, so it also proves that
        // the tab click switched pages.
        RecyclerView hot = page(decor, 1);
        until("the hot list", () -> hot.getAdapter().getItemCount() == 16);
        assertEquals("陪老人过生日", ((MaterialGridListAdapter) hot.getAdapter()).getItem(0).title);
        click(tab(decor, "环保行动"));
        // The 环保行动 tab sits at pager position 3.
        RecyclerView category = page(decor, 3);
        until("the category", () -> category.getAdapter().getItemCount() == 4);
        assertEquals("湖边植绿", ((MaterialGridListAdapter) category.getAdapter()).getItem(3).title);
    }

    @Test
    public void searchSendsTheWordAndKeepsItsOwnHistory() throws Exception {
        // A learning-news search record is saved first to show that material search history is
        // kept apart: the word must not appear in the history grid, and clearing must leave it
        // (count 1).
        LearningNewsSearchRecord.save("新闻里的词");
        MaterialSearchListActivity search = start(MaterialSearchListActivity.class, null);
        ((TextView) search.findViewById(R.id.search_edit)).setText("社区");
        click(search.findViewById(R.id.tv_search));
        // The results open in a new activity, and the second search is typed into that activity's
        // own box.
        Activity result = next(search);
        View found = result.getWindow().getDecorView();
        until("results", () -> shows(found, "社区垃圾分类宣传"));
        assertFalse(shows(found, "太湖边的清晨"));
        ((TextView) result.findViewById(R.id.search_edit)).setText("没有这个词");
        click(result.findViewById(R.id.tv_search));
        until("the empty view", () -> shows(found, "没有找到相关素材"));
        // A fresh search screen lists the word searched above in its history grid.
        MaterialSearchListActivity again = start(MaterialSearchListActivity.class, null);
        assertTrue(shows(again.findViewById(R.id.his_gridview), "社区"));
        assertFalse(shows(again.findViewById(R.id.his_gridview), "新闻里的词"));
        click(again.findViewById(R.id.tv_clear_his));
        assertEquals(0, MaterialSearchRecord.getAll().size());
        assertEquals(1, LearningNewsSearchRecord.getAll().size());
    }

    @Test
    public void detailShowsAuthorAttachmentsAndComments() throws Exception {
        MaterialDetailActivity detail = detail("1");
        View decor = detail.getWindow().getDecorView();
        until("the author", () -> shows(decor, "小明"));
        assertTrue(shows(decor, "社区义诊现场") && shows(decor, "赞 • 9"));
        // Material 1 has three attachment rows, which the attachment test reaches by index.
        assertEquals(3, ((ViewGroup) detail.findViewById(com.hx.huanxin.R.id.stickyNavLayout_scorllView)).getChildCount());
        assertTrue(shows(detail.findViewById(R.id.materialCommentView), "下次我也报名参加。"));
        // Tapping the avatar opens the author's own list, which includes yesterday's post.
        click(detail.findViewById(R.id.header_image));
        Activity author = next(detail);
        assertEquals(UserMaterialInfoActivity.class, author.getClass());
        until("the author's posts", () -> shows(author.getWindow().getDecorView(), day(-1)));
    }

    @Test
    public void likeOnceAndFollowTheAuthor() throws Exception {
        signIn("13800000001", "123456");
        MaterialDetailActivity detail = detail("3");
        View decor = detail.getWindow().getDecorView();
        // The signed-in seed user already follows the author of material 3, so the button starts
        // at 已关注.
        until("the follow state", () -> shows(decor, "已关注"));
        click(detail.findViewById(R.id.support_lay));
        until("the like", () -> shows(decor, "赞 • 32"));
        // A second like is refused with a toast and not counted again.
        click(detail.findViewById(R.id.support_lay));
        until("the refusal", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        click(detail.findViewById(R.id.attention_btn));
        until("unfollowed", () -> shows(decor, "+关注"));
        // After the unfollow, no attention record with att_user_id "3" is left in the store.
        assertNull(Backend.store().first("materialAttentions", a -> "3".equals(a.getString("att_user_id"))));
        click(detail.findViewById(R.id.attention_btn));
        until("followed", () -> shows(decor, "已关注"));
    }

    @Test
    public void attachmentsFullScreenCollectAndDownload() throws Exception {
        signIn("13800000001", "123456");
        MaterialDetailActivity detail = detail("1");
        until("attachments", () -> shows(detail.getWindow().getDecorView(), "赞 • 9"));
        ViewGroup files = detail.findViewById(com.hx.huanxin.R.id.stickyNavLayout_scorllView);
        View row = files.getChildAt(0);
        // Download on the first row: both the row and the stored down_count must read 5.
        click(row.findViewById(R.id.down_lay));
        until("the row's download count", () -> shows(row, "5"));
        // The saved file is named by the MD5 digest of the attachment's full URL plus ".png",
        // inside the app's external directory.
        File saved = new File(AppContext.getExternalDirectory(detail), core.util.MD5.digest(Backend.urls().root() + "img/material1.png") + ".png");
        until("the downloaded file", saved::exists);
        assertEquals(5, Backend.store().get("materialFiles", "1").getIntValue("down_count"));

        // Tapping the second row opens the full-screen dialog at that row, shown as "2/3".
        click(files.getChildAt(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowMaterialAccessoryDialog && shows(dialog.getWindow().getDecorView(), "2/3"));
        ((ViewPager) dialog.findViewById(com.hx.huanxin.R.id.news_image_gallery_pager)).setCurrentItem(2);
        assertTrue(shows(dialog.getWindow().getDecorView(), "3/3"));
        // Collecting sets the counter to 1 and adds exactly one store record with file_id "3"; a
        // second tap sets it back to 0.
        click(dialog.findViewById(R.id.collect_lay));
        until("collected", () -> "1".contentEquals(((TextView) dialog.findViewById(R.id.collect_tv)).getText()));
        assertEquals(1, Backend.store().count("materialCollects", c -> "3".equals(c.getString("file_id"))));
        click(dialog.findViewById(R.id.collect_lay));
        until("uncollected", () -> "0".contentEquals(((TextView) dialog.findViewById(R.id.collect_tv)).getText()));
    }

    @Test
    public void commentAfterSigningInAndLikeIt() throws Exception {
        signIn("13800000001", "123456");
        MaterialDetailActivity detail = detail("2");
        View comments = detail.findViewById(R.id.materialCommentView);
        until("the detail", () -> shows(detail.getWindow().getDecorView(), "赞 • 15"));
        // Tapping the comment box opens a writing dialog, and its message field takes the text.
        click(detail.findViewById(R.id.comment_edit));
        Dialog write = ShadowDialog.getLatestDialog();
        ((TextView) write.findViewById(com.zxg.common.R.id.message)).setText("清晨的太湖真美");
        click(write.findViewById(R.id.send_btn));
        until("the new comment", () -> shows(comments, "清晨的太湖真美"));
        // The first support_lay under the comment view belongs to the new comment, whose like
        // count then shows 1.
        click(comments.findViewById(R.id.support_lay));
        until("the comment's like", () -> shows(comments.findViewById(R.id.support_lay), "1"));
        // Material 2 has exactly one comment record after the post.
        assertEquals(1, Backend.store().count("materialComments", c -> "2".equals(c.getString("material_id"))));
    }

    @Test
    public void publishWithAPickedImage() throws Exception {
        signIn("13800000001", "123456");
        // A blank 40x30 PNG is written into the app's pictures directory so the image picker has
        // something to list.
        File picture = new File(CAppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "walk.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        WriteMaterialActivity write = start(WriteMaterialActivity.class, new Intent().putExtra("material_id", ""));
        // Submitting with an empty description is stopped with a toast before anything is sent.
        click(write.findViewById(R.id.submmit_btn));
        assertEquals("请填写简单的描述", ShadowToast.getTextOfLatestToast());
        ((TextView) write.findViewById(R.id.content)).setText("周末河边捡垃圾");
        click(write.findViewById(R.id.add_image));
        Activity picker = next(write);
        ListView images = find(picker.getWindow().getDecorView(), ListView.class, l -> true);
        images.performItemClick(images.getChildAt(0), 0, 0);
        click(text(picker.getWindow().getDecorView(), "完成"));
        // Robolectric doesn't return the picker's result on its own, so the picker's start intent
        // and result intent are passed back to the editor by hand.
        shadowOf(write).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        DelImageview tile = find(write.getWindow().getDecorView(), DelImageview.class, d -> true);
        // The tile's bean gets an id only after its upload has been answered.
        until("the upload", () -> tile.getBean().getId() != null);
        click(write.findViewById(R.id.submmit_btn));
        until("saved", write::isFinishing);
        JSONObject saved = Backend.store().first("materials", m -> "周末河边捡垃圾".equals(m.getString("title")));
        assertEquals("待审核", saved.getString("review_status"));
        // The saved post's cover is the stored path of the uploaded accessory.
        assertEquals(Backend.store().get("accessories", tile.getBean().getId()).getString("path"), saved.getString("cover"));
    }

    @Test
    public void myMaterialsDeleteOne() throws Exception {
        signIn("13800000001", "123456");
        MaterialInfoActivity mine = start(MaterialInfoActivity.class, null);
        View decor = mine.getWindow().getDecorView();
        until("my posts", () -> shows(decor, day(-5)));
        assertTrue(shows(decor, "34"));
        // The delete button is taken from the row that holds yesterday's date label.
        click(((View) text(decor, day(-1)).getParent()).findViewById(R.id.del_btn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("deleted", () -> !shows(decor, day(-1)));
        // Yesterday's post is material "1", so its store record must be gone.
        assertNull(Backend.store().get("materials", "1"));
    }

    @Test
    public void anotherUsersMaterialsAndFollow() throws Exception {
        signIn("13800000001", "123456");
        // The userId extra "2" selects whose posts are listed.
        UserMaterialInfoActivity other = start(UserMaterialInfoActivity.class, new Intent().putExtra("userId", "2"));
        View decor = other.getWindow().getDecorView();
        until("their posts", () -> shows(decor, "华华") && shows(decor, day(-2)));
        // Yesterday's post belongs to another user, so it must not appear here.
        assertFalse(shows(decor, day(-1)));
        click(other.findViewById(R.id.attention_btn));
        until("followed", () -> shows(decor, "已关注"));
    }

    @Test
    public void pendingWithdrawAndRejectedReviewThenEdit() throws Exception {
        signIn("13800000001", "123456");
        MaterialManagerActivity manager = start(MaterialManagerActivity.class, null);
        View decor = manager.getWindow().getDecorView();
        until("pending", () -> shows(decor, "周末社区义诊预告"));
        // The isShown check skips 撤销 buttons on pager pages that aren't visible.
        click(find(decor, TextView.class, t -> "撤销".contentEquals(t.getText()) && t.isShown()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Withdrawing the pending post deletes material "21" from the store.
        until("withdrawn", () -> Backend.store().get("materials", "21") == null);
        click(tab(decor, "审核失败"));
        until("rejected", () -> shows(decor, "没对焦的合影"));
        // Clicking the title's parent row opens the review screen for that post.
        click((View) text(decor, "没对焦的合影").getParent());
        Activity review = next(manager);
        until("the review", () -> shows(review.getWindow().getDecorView(), "图片模糊，请重新上传清晰的照片。"));
        click(review.findViewById(R.id.edit_btn));
        Activity edit = next(review);
        until("the post to edit", () -> shows(edit.getWindow().getDecorView(), "重新编辑"));
        ((TextView) edit.findViewById(R.id.content)).setText("重新拍的合影");
        click(edit.findViewById(R.id.submmit_btn));
        until("saved", edit::isFinishing);
        // After editing, material "20" goes back to 待审核.
        assertEquals("待审核", Backend.store().get("materials", "20").getString("review_status"));
    }

    // ---- helpers

    private static IndexMainActivity materialTab() {
        IndexMainActivity main = start(IndexMainActivity.class, null);
        // Position 3 of the main pager is the 志愿圈 tab, whose category titles only show once its
        // tabs have loaded.
        main.showPager(3);
        until("the 志愿圈 tabs", () -> shows(main.getWindow().getDecorView(), "环保行动"));
        return main;
    }

    /** The list of the 志愿圈 tab's page at this position. */
    private static RecyclerView page(View decor, int position) {
        // The pager is found by its first page title, 推荐, so the main screen's other pagers are
        // passed over.
        Predicate<ViewPager> tabs = p -> p.getAdapter() != null && "推荐".equals(String.valueOf(p.getAdapter().getPageTitle(0)));
        // Waits both for the pager to exist and for it to sit at the wanted position.
        until("page " + position, () -> find(decor, ViewPager.class, tabs) != null && find(decor, ViewPager.class, tabs).getCurrentItem() == position);
        ViewPager pager = find(decor, ViewPager.class, tabs);
        // Settling first lets the page's fragment create its view before getView is read.
        settle();
        // The fragment for the position comes from the adapter's getItem, and its view is searched
        // for the list id.
        View view = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
        return view.findViewById(com.hx.huanxin.R.id.stickyNavLayout_scorllView);
    }

    /** A day's label in the lists, "MM月dd日", offset from today as the seed data's dates are. */
    private static String day(int offset) {
        // Offset -1 gives yesterday's label, with a two-digit month and day.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("MM月dd日"));
    }

    private static MaterialDetailActivity detail(String id) {
        return start(MaterialDetailActivity.class, new Intent().putExtra("materialId", id));
    }

    private static void click(View view) {
        view.performClick();
        // Settling after the click runs the work it posted before the caller asserts.
        settle();
    }

    /** The tab of a TabPageIndicator that shows this title. */
    private static View tab(View root, String title) {
        View view = text(root, title);
        // The click handler is on an ancestor of the title text, so the loop climbs until it finds
        // a view with listeners.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static TextView text(View root, String text) {
        // contentEquals compares the shown CharSequence with the wanted text by content.
        return find(root, TextView.class, t -> text.contentEquals(t.getText()));
    }

    /**
     * A pre-order depth-first search: the view itself is tested first, then each child in order,
     * returning the first match or null.
     */
    private static <T extends View> T find(View view, Class<T> cls, Predicate<T> test) {
        if (cls.isInstance(view) && test.test(cls.cast(view))) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
