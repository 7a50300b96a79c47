/*
 * Tests the course centre against the service: the category tree in DetailGoodActivity, the paged
 * course list in CategoryActivity, BookCityDetailActivity with its tabs, BookCityContentActivity
 * with sharing, comment sending, MyCommentActivity and MainActivity. Its lists are wrapped in a
 * HeaderViewListAdapter with a header at position 0 and a footer at the end. So rows counts only
 * the wrapped items, footer reaches the footer's content at the last position, and item n sits at
 * position n. failed checks the shared failure panel for one exact reason. Tests that change a
 * service table do so under that table's lock and restore the seeded rows in finally, because
 * later tests count them. Some tests instead hold a table's lock so the service answers late.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Comment;
import com.pelsalix.didiweixue.utils.CommonUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Categories, category courses, course detail, comments, my comments and MainActivity. */
public class CourseCentreTest extends AppTestBase {

    /**
     * Returns -1 while the list or its adapter does not exist yet, so a waitFor on a count can
     * poll before the screen has built its list.
     */
    private static int rows(ListView list) {
        return list == null || list.getAdapter() == null ? -1
                : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * The footer is the last adapter position. Its first child is a group whose second child holds
     * the footer's text.
     */
    private static ViewGroup footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return (ViewGroup) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    private static String footerText(ListView list) {
        return ((TextView) footer(list).getChildAt(1)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * True only when the failure row is visible and shows exactly this reason, so a wait on it
     * ends on the expected failure and not on any failure.
     */
    private static boolean failed(View root, String reason) {
        View panel = root.findViewById(R.id.activity_shelf_progressbar);
        return panel.findViewById(R.id.msg_get_fail_lin).getVisibility() == View.VISIBLE
                && reason.equals(text(panel, R.id.msg_get_fail_reason));
    }

    /**
     * Returns the started class name and its "id" extra joined by a space, or null when nothing
     * was started, so one assertion checks both the target and the extra.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName() + " " + next.getStringExtra("id");
    }

    /**
     * Opens a course detail screen for the given id. A null id reaches the screen as a null "id"
     * extra.
     */
    private static BookCityDetailActivity detail(String id) {
        return Robolectric.buildActivity(BookCityDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("ReviewCount", "3")).setup().get();
    }

    /**
     * The comment button is tapped only once the course name shows, that is, after the detail has
     * loaded. The second wait covers the tab's fragment being attached, which is when its list
     * first exists.
     */
    private static ListView commentTab(BookCityDetailActivity activity) {
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.activity_book_detail_bookname).length() > 0);
        activity.findViewById(R.id.activity_bookdetail_commen_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.fragment_comment_listView) != null);
        return (ListView) activity.findViewById(R.id.fragment_comment_listView);
    }

    /** Pulls the list down far enough to refresh. */
    private static void pullDown(ListView list) {
        // Down at y 10, a move to y 500 and up there: a 490-pixel pull, well past what a refresh
        // needs.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));
    }

    @Test
    public void categoryTreeOpensTheCoursesOfALeafGroupOrAChild() {
        DetailGoodActivity activity = Robolectric.setupActivity(DetailGoodActivity.class);
        ExpandableListView tree = (ExpandableListView) activity.findViewById(R.id.activity_book_detailgood_listview);
        waitFor(() -> tree.getExpandableListAdapter() != null);
        assertEquals(5, tree.getExpandableListAdapter().getGroupCount());

        // Flat positions count the expanded children: group 0 is at 0, its two children at 1 and
        // 2, group 1 at 3 and group 2 at 4. Group 0 has children, so tapping it only expands it.
        // Child 1 opens category 12, and group 2, which has no children, opens its own category 3.
        tree.performItemClick(tree.getExpandableListAdapter().getGroupView(0, false, null, tree), 0, 0);
        assertNull(started(activity));
        assertTrue(tree.isGroupExpanded(0));
        tree.performItemClick(tree.getExpandableListAdapter().getChildView(0, 1, false, null, tree), 2, 1);
        assertEquals(CategoryActivity.class.getName() + " 12", started(activity));
        tree.performItemClick(tree.getExpandableListAdapter().getGroupView(2, false, null, tree), 4, 2);
        assertEquals(CategoryActivity.class.getName() + " 3", started(activity));
    }

    @Test
    public void categoryTreeEmptyShowsTheFailurePanelAndRetries() {
        // Saves every category row and empties the table under its lock, so the tree's first load
        // finds nothing.
        JsonArray categories = service.table("categories");
        List<JsonElement> saved = new ArrayList<JsonElement>();
        synchronized (categories) {
            categories.forEach(saved::add);
            while (categories.size() > 0) {
                categories.remove(0);
            }
        }
        try {
            DetailGoodActivity activity = Robolectric.setupActivity(DetailGoodActivity.class);
            waitFor(() -> failed(activity.getWindow().getDecorView(), "暂时没有相关分类"));
            synchronized (categories) {
                saved.forEach(categories::add);
            }
            // The rows are back before the retry tap, so the reload must hide the panel and show
            // the five groups again.
            activity.findViewById(R.id.msg_get_fail_afresh_load).performClick();
            waitFor(() -> activity.findViewById(R.id.activity_shelf_progressbar).getVisibility() == View.GONE);
            assertEquals(5, ((ExpandableListView) activity.findViewById(R.id.activity_book_detailgood_listview))
                    .getExpandableListAdapter().getGroupCount());
        } finally {
            // Restores the rows only if the table is still empty, so a run that already re-added
            // them does not add them twice.
            synchronized (categories) {
                if (categories.size() == 0) {
                    saved.forEach(categories::add);
                }
            }
        }
    }

    @Test
    public void categoryCoursesPageUntilAShortPageAndRefresh() {
        JsonArray products = service.table("products");
        List<JsonObject> added = new ArrayList<JsonObject>();
        // Adds 65 courses to category 5. The counts below show that category 5 holds nothing else:
        // pages of 30 give 30, 60 and then 65 rows. Only course 1001 has a cover, so the rows at
        // positions 1 and 2 differ in whether they have one.
        for (int i = 1; i <= 65; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("productId", String.valueOf(1000 + i));
            p.addProperty("productName", "入职课程" + i);
            p.addProperty("author", "培训部");
            p.addProperty("categoryId", "5");
            p.addProperty("clickCount", "0");
            p.addProperty("picture", i == 1 ? "course_cover.png" : "");
            added.add(p);
        }
        synchronized (products) {
            added.forEach(products::add);
        }
        try {
            // used by touch, so no row is selected and the list stays at its top as it grows
            ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
            CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                    new Intent().putExtra("id", "5")).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.activity_category_xlistview);
            // A full page of 30 keeps the load-more text in the footer. The short page of five
            // then switches it to the no-more text.
            waitFor(() -> rows(list) == 30);
            assertEquals("查看更多", footerText(list));
            // a recycled row that showed a cover shows none for a course without one
            assertEquals(R.drawable.message, shadowOf(coverOnReuse(list, 1, 2, R.id.item_popular_book_img)).getCreatedFromResId());
            footer(list).performClick();
            waitFor(() -> rows(list) == 60);
            assertEquals("查看更多", footerText(list));
            footer(list).performClick();
            waitFor(() -> rows(list) == 65 && footerText(list).equals("没有更多了"));
            // Position 65 is the last course, because position 0 is the header.
            assertEquals("入职课程65", text(list.getAdapter().getView(65, null, list), R.id.item_popular_book_bookname));

            // A refresh reloads from page one, so the count drops back to 30 and the load-more
            // text returns. Each poll moves the main looper's clock ahead 500 ms, so delayed
            // posted work can run.
            pullDown(list);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return rows(list) == 30;
            });
            assertEquals("查看更多", footerText(list));

            // Position 2 is the second added course, id 1002, and tapping it opens its detail
            // screen.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            assertEquals(BookCityDetailActivity.class.getName() + " 1002", started(activity));
        } finally {
            synchronized (products) {
                // Removes the added rows by equality. Category 5 is then empty again, so a new
                // screen shows the no-information failure.
                added.forEach(products::remove);
            }
        }
        CategoryActivity empty = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("id", "5")).setup().get();
        waitFor(() -> failed(empty.getWindow().getDecorView(), "暂时没有相关信息"));
    }

    @Test
    public void courseDetailShowsTheCourseItsTabsAndContentPage() {
        BookCityDetailActivity activity = detail("1");
        View root = activity.getWindow().getDecorView();
        // The progress panel hides once the detail has loaded and been shown.
        waitFor(() -> activity.findViewById(R.id.activity_shelf_progressbar).getVisibility() == View.GONE);
        assertEquals("高效沟通技巧", text(root, R.id.activity_book_detail_bookname));
        assertEquals("王明", text(root, R.id.activity_bookdetail_bookauthor));
        assertTrue(text(root, R.id.activity_shelf_detail_content).startsWith("简介: 从倾听"));
        assertEquals(R.drawable.bg_star_01, shadowOf(((ImageView) activity.findViewById(
                R.id.activity_bookdetail_imageView4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bg_star_02, shadowOf(((ImageView) activity.findViewById(
                R.id.activity_bookdetail_imageView5)).getDrawable()).getCreatedFromResId());
        // The mCityFragment tab is shown first, and the comment button stays hidden until the
        // mSharedFragment tab is on screen.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("mCityFragment"));
        assertEquals(View.GONE, activity.findViewById(R.id.share_img_comment).getVisibility());

        activity.findViewById(R.id.activity_bookdetail_intro_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.author_intro_content) != null);
        assertTrue(text(root, R.id.author_intro_content).startsWith("王明，企业培训师"));

        activity.findViewById(R.id.activity_bookdetail_share_btn).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("mSharedFragment") != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_img_comment).getVisibility());

        // Tapping the content row starts BookCityContentActivity. Building it from that intent
        // checks that the course name reaches the page.
        activity.findViewById(R.id.activity_book_detail_Content_ll).performClick();
        Intent content = shadowOf(activity).getNextStartedActivity();
        BookCityContentActivity page = Robolectric.buildActivity(BookCityContentActivity.class, content).setup().get();
        View pageRoot = page.getWindow().getDecorView();
        assertEquals("高效沟通技巧", text(pageRoot, R.id.activity_bookcity_content_top_title));
        assertEquals("《高效沟通技巧》内容介绍：", text(pageRoot, R.id.activity_bookcity_content_title));
    }

    @Test
    public void courseDetailArrivingWhilePausedShowsOnResumeAndTabsWaitForIt() {
        ActivityController<BookCityDetailActivity> controller;
        // the service answers once the lock is let go, while the screen is paused
        synchronized (service.table("products")) {
            // The intro tab is tapped before any data has arrived, and the screen is paused while
            // the reply is still held back.
            controller = Robolectric.buildActivity(BookCityDetailActivity.class, new Intent().putExtra("id", "1")).setup();
            controller.get().findViewById(R.id.activity_bookdetail_intro_btn).performClick();
            controller.pause();
        }
        BookCityDetailActivity activity = controller.get();
        // Idles for a full second of wall-clock time after the lock is released, so the reply is
        // handled while the screen is paused. resume must then show it.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        controller.resume();
        waitFor(() -> activity.findViewById(R.id.activity_shelf_progressbar).getVisibility() == View.GONE);
        assertEquals("高效沟通技巧", text(activity.getWindow().getDecorView(), R.id.activity_book_detail_bookname));
        // Although intro was tapped early, once the data arrives the mCityFragment tab is the one
        // that was added.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("mCityFragment"));
    }

    /** The content page of a course, opened from its detail screen as a user does. */
    private static BookCityContentActivity contentPage(String id) {
        BookCityDetailActivity activity = detail(id);
        waitFor(() -> activity.findViewById(R.id.activity_shelf_progressbar).getVisibility() == View.GONE);
        // The content page is built from the intent its detail screen started, so it receives the
        // same extras as in the app.
        activity.findViewById(R.id.activity_book_detail_Content_ll).performClick();
        return Robolectric.buildActivity(BookCityContentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static void share(BookCityContentActivity page, int target) {
        // The share button opens a dialog, and the target view in that dialog is tapped.
        page.findViewById(R.id.activity_bookcity_content_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }

    @Test
    public void contentPageSharesACourseWithAWebAddressOnly() {
        // Course 2 gets a web address, a file the service serves, only for this test; finally
        // removes it again. Course 3 has none, so sharing it is refused with a toast and starts
        // nothing.
        JsonObject course = service.where("products", "productId", "2").get(0).getAsJsonObject();
        String address = service.fileUrl("course-2.html");
        course.addProperty("productWebBoUrl", address);
        try {
            BookCityContentActivity page = contentPage("2");
            share(page, R.id.friend_share);
            Intent chooser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the friend-share title and a send intent whose text is the
            // course name, a newline and the address.
            assertEquals("分享到微信好友", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("团队管理实战\n" + address, send.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            course.remove("productWebBoUrl");
        }
        BookCityContentActivity page = contentPage("3");
        share(page, R.id.friend_circle_share);
        assertEquals("该本书无法分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void courseDetailUnknownIdFailsAndAnErrorIsToasted() {
        BookCityDetailActivity unknown = detail("99");
        waitFor(() -> failed(unknown.getWindow().getDecorView(), "相关详情暂无"));
        // the panel sits below the title bar, so the back arrow still takes a tap
        int[] at = new int[2];
        View back = unknown.findViewById(R.id.activity_book_detail_back);
        back.getLocationInWindow(at);
        // The touches go through the decor view at the centre of the back arrow, so they reach it
        // only if no view drawn over it takes them first.
        float x = at[0] + back.getWidth() / 2f;
        float y = at[1] + back.getHeight() / 2f;
        View window = unknown.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unknown.isFinishing());

        // Without an id, the screen toasts and hides the progress panel instead of waiting for a
        // load.
        BookCityDetailActivity noId = detail(null);
        waitFor(() -> "缺少课程编号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, noId.findViewById(R.id.activity_shelf_progressbar).getVisibility());
    }

    @Test
    public void commentsPageTenAtATimeAndASentCommentReloadsFromPageOne() {
        loginAs("lisi", "123456");
        // before is course 1's review count, more than one page of ten, since a second page is
        // needed to reach it. seeded is the table size to trim back to.
        int before = service.where("reviews", "productId", "1").size();
        JsonArray reviews = service.table("reviews");
        int seeded = reviews.size();
        try {
            BookCityDetailActivity activity = detail("1");
            ListView comments = commentTab(activity);
            waitFor(() -> rows(comments) == 10);
            assertEquals("查看更多", footerText(comments));
            footer(comments).performClick();
            // The second page brings the count up to before and switches the footer to the no-more
            // text.
            waitFor(() -> rows(comments) == before && footerText(comments).equals("没有更多了"));

            // The comment button starts BookCommentSendActivity, which is built from that intent
            // and sends a 3-star comment.
            activity.findViewById(R.id.share_img_comment).performClick();
            BookCommentSendActivity send = Robolectric.buildActivity(BookCommentSendActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ((EditText) send.findViewById(R.id.comment_content_edit)).setText("讲解细致，很有帮助");
            ((RatingBar) send.findViewById(R.id.comment_score_rb)).setRating(3);
            send.findViewById(R.id.comment_send_commit).performClick();
            waitFor(send::isFinishing);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            // After the send, the list reloads from page one: ten rows again, with the new comment
            // at position 1.
            waitFor(() -> rows(comments) == 10
                    && "讲解细致，很有帮助".equals(text(comments.getAdapter().getView(1, null, comments), R.id.comment_comment_content)));
            assertEquals("查看更多", footerText(comments));
            // the new 3-star comment drawn into a recycled 5-star row shows 3 stars
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) comments.getAdapter();
            // Finds a 5-star row among positions 2 to 10 and redraws it as position 1. Any star
            // visibility left over from the old row would then show.
            int five = IntStream.range(2, 11).filter(i -> ((Comment) adapter.getItem(i)).getRating() == 5).findFirst().getAsInt();
            View first = adapter.getView(1, adapter.getView(five, null, comments), comments);
            assertEquals("lisi", text(first, R.id.comment_comment_name));
            // Three stars: the third is visible, and the fourth and fifth are hidden.
            assertEquals(View.VISIBLE, first.findViewById(R.id.comment_comment_imageView3).getVisibility());
            assertEquals(View.GONE, first.findViewById(R.id.comment_comment_imageView4).getVisibility());
            assertEquals(View.GONE, first.findViewById(R.id.comment_comment_imageView5).getVisibility());

            // Loading more now reaches before + 1, with the new comment counted.
            footer(comments).performClick();
            waitFor(() -> rows(comments) == before + 1 && footerText(comments).equals("没有更多了"));
        } finally {
            // other tests count course 1's seeded reviews
            synchronized (reviews) {
                // Removes rows from the end until only the seeded ones are left.
                while (reviews.size() > seeded) {
                    reviews.remove(seeded);
                }
            }
        }
    }

    @Test
    public void commentsPulledAfterAnEmptyFirstLoadAreShown() {
        // Course 4 starts with no reviews, so the tab's panel shows the no-comments reason. The
        // list's grandparent is the view that holds that panel.
        ListView comments = commentTab(detail("4"));
        waitFor(() -> failed((View) comments.getParent().getParent(), "暂时没有相关评论"));
        JsonArray reviews = service.table("reviews");
        // A copy of an existing review, moved to course 4, so a pull-down refresh should show
        // exactly one row.
        JsonObject review = reviews.get(0).getAsJsonObject().deepCopy();
        review.addProperty("productId", "4");
        synchronized (reviews) {
            reviews.add(review);
        }
        try {
            pullDown(comments);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return rows(comments) == 1;
            });
        } finally {
            synchronized (reviews) {
                reviews.remove(review);
            }
        }
    }

    @Test
    public void commentingAsksForLoginFirstAndRefusesEmptyText() {
        // Nobody is logged in during this test, so commenting is refused with a toast and the
        // login screen is started.
        BookCityDetailActivity activity = detail("3");
        commentTab(activity);
        activity.findViewById(R.id.share_img_comment).performClick();
        assertEquals("您尚未登录，不能进行评论", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Once login has returned its result to the detail screen, that screen goes on to start
        // the send screen.
        loginForResult(activity, login, "zhangsan", "123456");
        Intent sendIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookCommentSendActivity.class.getName(), sendIntent.getComponent().getClassName());

        BookCommentSendActivity send = Robolectric.buildActivity(BookCommentSendActivity.class, sendIntent).setup().get();
        assertEquals("评论-时间管理与效率提升", text(send.getWindow().getDecorView(), R.id.activity_comment_top_title));
        ((EditText) send.findViewById(R.id.comment_content_edit)).setText("  ");
        // Text of only spaces is refused with a toast, and the send screen stays open.
        send.findViewById(R.id.comment_send_commit).performClick();
        assertEquals("请先输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
    }

    @Test
    public void myCommentsListTheUsersComments() {
        loginAs("zhangsan", "123456");
        // Counts the reviews of user 1 in the table; at most ten of them fit on the first page of
        // the logged-in user's list.
        int mine = Math.min(10, service.where("reviews", "userId", "1").size());
        MyCommentActivity activity = Robolectric.setupActivity(MyCommentActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.my_comment_listview);
        waitFor(() -> rows(list) == mine);
        assertEquals("zhangsan", text(list.getAdapter().getView(1, null, list), R.id.comment_comment_name));
        assertEquals("没有更多了", footerText(list));
    }

    @Test
    public void myCommentsWithoutLoginShowTheFailurePanel() {
        // Without a login the list cannot load, and the panel shows the lapsed-login reason.
        MyCommentActivity activity = Robolectric.setupActivity(MyCommentActivity.class);
        waitFor(() -> failed(activity.getWindow().getDecorView(), "登录已失效，请重新登录"));
    }

    @Test
    public void mainActivityOffersTheUpdateClearsOldDataAndWarnsOnFirstBack() {
        loginAs("zhangsan", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", "0")).setup().get();
        // Waits until the update dialog is up and the firstEntry preference reads false.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !CommonUtils.getSharedPreference(activity, "firstEntry", true));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The first back press only shows the press-again toast, and the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
