/*
 * Exercises the news tab and its screens under Robolectric. It covers the hot channel's banner,
 * grid and menu, column lists and their paging, and reading an article with comments, likes and
 * collecting. It also covers the comment list with its replies, search with its history, the
 * rankings, and the list adapter's row layouts. Channels and rankings are reached through the tab
 * fragment's static instance and its child fragment managers, and paging is driven by scrolling
 * until the list's footer hides again. Tests that need a sign-in sign out first, so that the
 * comment field leads to the sign-in screen, and comments are written in the dialog that field
 * opens.
 */
package com.ys.learnnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.alibaba.fastjson.JSONObject;

import com.ys.activity.activity.ActivityDetailNewActivity;
import com.ys.activity.activity.HotActivityListActivity;
import com.ys.base.CAppContext;
import com.ys.learnnews.activity.LearningNewsCommentDetailActivity;
import com.ys.learnnews.activity.LearningNewsCommentListActivity;
import com.ys.learnnews.activity.LearningNewsDetailsActivity;
import com.ys.learnnews.activity.LearningNewsSearchListActivity;
import com.ys.learnnews.adapter.LearningNewsListAdapter;
import com.ys.learnnews.entity.EXPLearningNews;
import com.ys.learnnews.entity.LearningNewsSearchRecord;
import com.ys.learnnews.fragment.GroupRankFragment;
import com.ys.learnnews.fragment.HotFragment;
import com.ys.learnnews.fragment.LearnNewsListFragment;
import com.ys.learnnews.fragment.TabNewsFragment;
import com.ys.learnnews.fragment.UserRankFragment;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.activity.UserSignInOrUpActivity;
import com.ys.user.activity.WebUrlActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import alfandroid.dzuo.net.R;
import backend.Backend;
import support.AppTestBase;

public class NewsTest extends AppTestBase {

    @Test
    public void newsTabShowsChannelsAndTheHotChannel() throws Exception {
        IndexMainActivity main = main();
        // HotFragment keeps its shown instance in a static field, which is where this test reads
        // its view from.
        View hot = HotFragment.hotFragment.getView();
        until("banner and hot activities", () -> shows(hot, "文明城市 志愿同行") && shows(hot, "社区义诊志愿服务"));
        for (String text : new String[]{"热点", "推荐", "快闪", "集结号", "人气榜", "我的报名"}) {
            assertTrue(text, shows(main.getWindow().getDecorView(), text));
        }
        ((ViewGroup) hot.findViewById(R.id.recommend_GridView)).getChildAt(0).performClick();
        // Each click starts one activity, and opened takes the next started one, so the three
        // targets are checked in the order they were clicked.
        opened(main, ActivityDetailNewActivity.class);
        ((View) hot.findViewById(R.id.bannerView).findViewById(R.id.title).getParent().getParent()).performClick();
        // The banner item clicked above is two levels above its title view, and it opens the web
        // page screen.
        opened(main, WebUrlActivity.class);
        ((ViewGroup) hot.findViewById(R.id.menu)).getChildAt(0).performClick();
        opened(main, HotActivityListActivity.class);
        // Changes the stored advert 1 so that a pull-down refresh must load the banner again from
        // the backend. The seeded title is put back in finally, even when the wait fails.
        JSONObject advert = Backend.store().get("adverts", "1");
        advert.put("title", "志愿同行 新春特辑");
        try {
            ((BGARefreshLayout) hot.findViewById(R.id.refreshLayout)).beginRefreshing();
            until("the refreshed banner", () -> shows(hot, "志愿同行 新春特辑"));
        } finally {
            advert.put("title", "文明城市 志愿同行");
        }
    }

    /**
     * Channel 1 starts with 10 articles. The first load-more adds 1 for 11, and the second finds
     * no more and leaves 11. The second entry of the sort header then switches to a column with a
     * single article.
     */
    @Test
    public void columnListLoadsAndPages() throws Exception {
        main();
        View page = channel(1).getView();
        until("first page", () -> shows(page, "时政要闻") && shows(page, "志愿服务条例新修订发布"));
        RecyclerView list = page.findViewById(R.id.listView);
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(list);
        assertEquals(11, list.getAdapter().getItemCount());
        loadMore(list);
        assertEquals(11, list.getAdapter().getItemCount());
        ((ViewGroup) page.findViewById(R.id.sortHeadView)).getChildAt(1).performClick();
        until("the other column", () -> shows(page, "阳光志愿服务队走进敬老院"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Signed out first, so tapping the comment field later opens the sign-in screen.
     */
    @Test
    public void readCommentLikeAndCollectAnArticle() throws Exception {
        signOut();
        IndexMainActivity main = main();
        View page = channel(1).getView();
        until("articles", () -> shows(page, "志愿服务条例新修订发布"));
        ((RecyclerView) page.findViewById(R.id.listView)).getChildAt(0).performClick();
        LearningNewsDetailsActivity detail = (LearningNewsDetailsActivity) next(main);
        pageLoaded(detail);
        // Recreated after the process died, the screen reads its article from its intent.
        for (String name : new String[]{"articleId", "articleUrl", "articleTitle"}) {
            Field kept = LearningNewsDetailsActivity.class.getDeclaredField(name);
            kept.setAccessible(true);
            // Passing null as the object works only because these fields are static. Clearing them
            // means the screen started next must take its article from the intent.
            kept.set(null, null);
        }
        // The recreated screen must load the same article page, news/1.htm, which pageLoaded
        // checks.
        pageLoaded(start(LearningNewsDetailsActivity.class, detail.getIntent()));
        // The steps below act on the first screen and its comment list.
        View root = detail.getWindow().getDecorView();
        assertTrue(shows(root, "条例修订后志愿者更有保障了。"));

        signIn(detail);
        // One character is refused with a toast that names the minimum of 2.
        write(detail, "好");
        assertEquals("字数不能少于2个字符", ShadowToast.getTextOfLatestToast());
        // Nine characters pass the 2-character minimum, and the new comment must become the first
        // row.
        write(detail, "学习了，写得很清楚");
        ViewGroup comments = detail.findViewById(R.id.gridview);
        until("the new comment on top", () -> shows(comments.getChildAt(0), "学习了，写得很清楚"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // Clicking like on the row of that existing comment must make its like count read 2.
        View liked = row(comments, "条例修订后志愿者更有保障了。");
        liked.findViewById(R.id.support_lay).performClick();
        until("the like", () -> shows(liked.findViewById(R.id.support), "2"));

        // Collecting and uncollecting toggle the icon between the red and the plain drawable, told
        // apart by the resource each one was created from.
        ImageView collect = detail.findViewById(R.id.collect_img);
        detail.findViewById(R.id.collect_lay).performClick();
        until("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_collect_red, shadowOf(collect.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.collect_lay).performClick();
        until("uncollected", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    /**
     * The list screen's minimum is 10 characters: 说得好 has 3 and is refused, while the next text
     * has 14 and is posted at the top.
     */
    @Test
    public void commentListAndRepliesToAComment() throws Exception {
        signOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningNewsCommentListActivity.class);
        LearningNewsCommentListActivity list = start(LearningNewsCommentListActivity.class, intent.putExtra("articleId", "1"));
        until("the comments", () -> shows(list.getWindow().getDecorView(), "希望多宣传宣传。"));
        ViewGroup rows = list.findViewById(R.id.listView);
        signIn(list);
        write(list, "说得好");
        assertEquals("字数不能少于10个字符", ShadowToast.getTextOfLatestToast());
        write(list, "这篇新闻值得每位志愿者读一读");
        until("the new comment", () -> shows(rows.getChildAt(0), "这篇新闻值得每位志愿者读一读"));

        // Opening an existing comment shows its one reply, and posting another changes the count
        // to 2回复.
        row(rows, "条例修订后志愿者更有保障了。").performClick();
        LearningNewsCommentDetailActivity detail = (LearningNewsCommentDetailActivity) next(list);
        View root = detail.getWindow().getDecorView();
        until("the replies", () -> shows(root, "是的，权利义务都写清楚了。") && shows(root, "1回复"));
        write(detail, "谢谢，讲得很明白");
        until("the reply", () -> shows(root, "谢谢，讲得很明白") && shows(root, "2回复"));
    }

    /**
     * Search records are cleared first, so the history starts empty.
     */
    @Test
    public void searchShowsResultsAndKeepsDistinctHistory() throws Exception {
        LearningNewsSearchRecord.deleteAll();
        IndexMainActivity main = main();
        TabNewsFragment.tabNewsFragment.getView().findViewById(R.id.search_img).performClick();
        // The term typed with surrounding spaces appears trimmed on the result screen.
        Activity result = search(main, " 敬老 ");
        assertEquals("敬老", ((TextView) result.findViewById(R.id.search_edit)).getText().toString());
        until("the result", () -> shows(result.getWindow().getDecorView(), "阳光志愿服务队走进敬老院"));
        ((TextView) result.findViewById(R.id.search_edit)).setText("没有这样的新闻");
        // Searching again from the result screen replaces the results with the not-found message.
        result.findViewById(R.id.tv_search).performClick();
        until("nothing found", () -> shows(result.getWindow().getDecorView(), "没有找到相关新闻"));

        // After 敬老 was searched twice, the first time with spaces, the history screen lists a
        // single 敬老 entry. The term typed on the result screen is not among the entries.
        LearningNewsSearchListActivity.toActivity(main);
        search(main, "敬老");
        LearningNewsSearchListActivity.toActivity(main);
        Activity again = next(main);
        ViewGroup history = again.findViewById(R.id.his_gridview);
        assertEquals(1, history.getChildCount());
        assertTrue(shows(history, "敬老"));
        // Clearing empties the history grid and hides the clear button.
        again.findViewById(R.id.tv_clear_his).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, again.findViewById(R.id.tv_clear_his).getVisibility());
    }

    @Test
    public void rankingsOfGroupsAndVolunteers() throws Exception {
        IndexMainActivity main = main();
        // Shows page 3 of the tab's pager. The group ranking is then found by type among the tab's
        // fragments and their children.
        TabNewsFragment.tabNewsFragment.getmViewPager().setCurrentItem(3);
        View groups = find(GroupRankFragment.class).getView();
        until("group ranking", () -> shows(groups, "阳光志愿服务队"));
        // tab_2 switches to the volunteer ranking.
        main.findViewById(R.id.tab_2).performClick();
        View userPage = find(UserRankFragment.class).getView();
        until("volunteer ranking", () -> shows(userPage, "王芳"));
        RecyclerView users = userPage.findViewById(R.id.listView);
        // Pages hold 10 users. With 15 users the list shows 10, and after the two load-mores it
        // shows 15; with 20 or more it stops at 20.
        int all = Backend.store().table("users").size();
        assertEquals(Math.min(all, 10), users.getAdapter().getItemCount());
        assertTrue(shows(users.getChildAt(0), "王芳"));
        loadMore(users);
        loadMore(users);
        assertEquals(Math.min(all, 20), users.getAdapter().getItemCount());
    }

    /** The row layout: video first, then the 生活圈 column, then layoutType (unknown: image left). */
    @Test
    public void rowLayoutFollowsArticleTypeColumnAndLayoutType() {
        LearningNewsListAdapter adapter = new LearningNewsListAdapter(RuntimeEnvironment.getApplication(), null);
        // In order: a video and a picture article in 生活圈, then 快讯 articles with each known
        // layoutType and one unknown value.
        adapter.addAll(Arrays.asList(news("视频", "生活圈", "无图"), news("图文", "生活圈", "无图"), news(null, "快讯", "单图居左"),
                news(null, "快讯", "单图居右"), news(null, "快讯", "单图横向"), news(null, "快讯", "多图横向"), news(null, "快讯", "无图"),
                news(null, "快讯", "其他")));
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        // A video gives 6 even in 生活圈, and 生活圈 otherwise gives 3 even with 无图. Elsewhere 单图居左
        // gives 1, 单图居右 2, 单图横向 3, 多图横向 4, 无图 5, and an unknown layoutType 1, the same as image
        // left.
        assertEquals("[6, 3, 1, 2, 3, 4, 5, 1]", Arrays.toString(types));
    }

    /** Signs out and lets the screens' reactions finish (their new sessions come before the sign-in). */
    private static void signOut() {
        CAppContext.getInstance().loginOut();
        // The 500 ms are measured by the wall clock before settling.
        long at = System.currentTimeMillis() + 500;
        until("signed out", () -> System.currentTimeMillis() > at);
        settle();
    }

    /** Taps 写评论 while signed out and signs in on the screen that opens. */
    private static void signIn(Activity from) throws Exception {
        tap(from.findViewById(R.id.comment_edit));
        // The cast fails the test unless tapping the comment field while signed out opened the
        // sign-in screen.
        UserSignInOrUpActivity sign = (UserSignInOrUpActivity) next(from);
        ((TextView) sign.findViewById(R.id.mobile)).setText("13800000001");
        ((TextView) sign.findViewById(R.id.password)).setText("123456");
        tap(sign.findViewById(R.id.btn_sign_in));
        // Waits on the app's signed-in flag. The screen passed in stays open and is signed in
        // afterwards.
        until("signed in", () -> CAppContext.getInstance().isLogin());
    }

    /** Taps 写评论, types the text and sends it. */
    private static void write(Activity screen, String text) {
        tap(screen.findViewById(R.id.comment_edit));
        // The comment field opens a dialog. Its message box comes from the common library's
        // resources, and the send button from the app's own.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(com.zxg.common.R.id.message)).setText(text);
        dialog.findViewById(R.id.send_btn).performClick();
    }

    /** A tap a moment after the last one (xUtils drops @Event clicks that come within 300 ms). */
    private static void tap(View view) {
        // Waits 350 ms of wall-clock time, longer than the 300 ms window, before clicking.
        long at = System.currentTimeMillis() + 350;
        until("a moment", () -> System.currentTimeMillis() > at);
        view.performClick();
    }

    /**
     * Looks only at the list's direct children, that is, the rows currently attached. Fails the
     * test, naming the text, when no row shows it.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** On the search screen main opened: types the term and searches; the result screen. */
    private static Activity search(Activity main, String term) throws Exception {
        // The search screen is the next activity main started, and the result screen is the next
        // one the search screen starts.
        Activity search = next(main);
        ((TextView) search.findViewById(R.id.search_edit)).setText(term);
        search.findViewById(R.id.tv_search).performClick();
        return next(search);
    }

    /** Scrolls the list to its end, which asks for the next page, and waits for the answer. */
    private static void loadMore(RecyclerView list) {
        // The footer is taken as the last child of the list's parent, so the list must sit in a
        // layout that ends with it. The wait ends when the footer is hidden after the answer.
        ViewGroup layout = (ViewGroup) list.getParent();
        list.scrollBy(0, 100000);
        View footer = layout.getChildAt(layout.getChildCount() - 1);
        until("the next page", () -> footer.getVisibility() == View.GONE);
        settle();
    }

    private static EXPLearningNews news(String articleType, String className, String layoutType) {
        EXPLearningNews n = new EXPLearningNews();
        n.articleType = articleType;
        n.className = className;
        n.layoutType = layoutType;
        return n;
    }

    /**
     * The 集结号 channel name showing marks the channel tabs as loaded.
     */
    private static IndexMainActivity main() {
        IndexMainActivity main = start(IndexMainActivity.class, null);
        until("the news channels", () -> shows(main.getWindow().getDecorView(), "集结号"));
        return main;
    }

    /** Shows channel i (1 推荐, 2 快闪) and returns its list fragment. */
    private static Fragment channel(int i) {
        TabNewsFragment.tabNewsFragment.getmViewPager().setCurrentItem(i);
        settle();
        // Channel i's list fragment carries cat_id i + 1, so channel 1 has cat_id 2 and channel 2
        // has cat_id 3.
        String catId = String.valueOf(i + 1);
        for (Fragment f : TabNewsFragment.tabNewsFragment.getChildFragmentManager().getFragments()) {
            // The instanceof check comes first, so only list fragments are asked for their
            // arguments.
            if (f instanceof LearnNewsListFragment && catId.equals(f.getArguments().getString("cat_id"))) {
                return f;
            }
        }
        throw new AssertionError("no channel " + i);
    }

    private static void opened(Activity from, Class<?> cls) {
        // Takes the next started activity off the shadow's queue, so each call checks the next
        // start in order.
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches two levels: the tab's own fragments, then each one's child fragments. The first
     * fragment of the class found is returned.
     */
    private static Fragment find(Class<? extends Fragment> cls) {
        for (Fragment f : TabNewsFragment.tabNewsFragment.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (cls.isInstance(child)) {
                    return child;
                }
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The web engine reports the article page as loaded. */
    private static void pageLoaded(Activity detail) throws Exception {
        // Reads the private field webView, which holds the com.tencent.smtt WebView. Its getView
        // gives the Android WebView whose shadow recorded the load.
        Field field = LearningNewsDetailsActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        android.webkit.WebView engine = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) field.get(detail)).getView();
        // The assertion's message is the last loaded URL, so a failure shows which page was loaded
        // instead of news/1.htm.
        assertTrue(shadowOf(engine).getLastLoadedUrl(), shadowOf(engine).getLastLoadedUrl().endsWith("news/1.htm"));
        // Progress 100 tells the screen the page has finished loading, and settle lets it react.
        shadowOf(engine).getWebChromeClient().onProgressChanged(engine, 100);
        settle();
    }
}
