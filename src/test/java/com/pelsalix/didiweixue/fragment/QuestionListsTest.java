/*
 * Tests for three screens that share the same list layout: MySharedActivity's own questions,
 * BookCityDetailActivity's course shares and MainActivity's share circle tab (index "2"). A last
 * test covers the picture pager opened from a row. They read and change the fake service's
 * "shares" table directly, so counts are taken from that table and rows added for a test are
 * removed when others depend on the totals. pull fakes a drag gesture on the pull-to-refresh view.
 * runClock moves the main looper's clock on while polling, so callbacks the view posts with a
 * delay get to run.
 */
package com.pelsalix.didiweixue.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.BookCityDetailActivity;
import com.pelsalix.didiweixue.activity.ImagePagerActivity;
import com.pelsalix.didiweixue.activity.LoginActivity;
import com.pelsalix.didiweixue.activity.MainActivity;
import com.pelsalix.didiweixue.activity.MySharedActivity;
import com.pelsalix.didiweixue.activity.ShareCommentActivity;
import com.pelsalix.didiweixue.activity.SharedDetailActivity;
import com.pelsalix.didiweixue.model.Share;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My questions, a course's shares and the share circle tab, with their pictures. */
public class QuestionListsTest extends AppTestBase {

    private static ListView list(Activity activity) {
        // All three screens use this same list id, so one helper serves every test.
        return (ListView) activity.findViewById(R.id.fragment_test_popular_listview);
    }

    private static int rows(ListView list) {
        // null-safe so waitFor can poll before the tab's view exists. Here getCount is the raw
        // adapter's, with no header to skip.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static Share share(ListView list, int position) {
        return (Share) list.getAdapter().getItem(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags the list down (true) or, scrolled to its end, up (false), lets go and runs the clock on. */
    private static void pull(Activity activity, boolean down) {
        View view = activity.findViewById(R.id.fragment_test_xlistview);
        ScrollView scroll = (ScrollView) ((android.view.ViewGroup) view).getChildAt(1);
        // Pulling down needs the scroll view at its top, and pulling up needs it scrolled to the
        // end, which is the height of its content.
        scroll.scrollTo(0, down ? 0 : scroll.getChildAt(0).getHeight());
        // Both moves are 600 px from the start point at y 40: down to 640, or up to -560.
        float to = down ? 640 : -560;
        // DOWN, MOVE and UP at times 0, 10 and 20 form one drag. Releasing with UP is what
        // triggers the refresh or load.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, to, 0));
    }

    private static void runClock(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll first runs 300 ms of main-looper time, so refresh and load-more actions
            // the view delays get to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    /** MainActivity on its share circle tab, searched for the key (if any) once the first page is shown. */
    private static MainActivity shareCircle(String key, int found) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", "2")).setup().get();
        // Every search starts from the first page of 10 rows.
        waitFor(() -> rows(list(activity)) == 10);
        if (key == null) {
            return activity;
        }
        ((EditText) activity.findViewById(R.id.fragment_share_key)).setText(key);
        activity.findViewById(R.id.fragment_share_search).performClick();
        // found is how many shares the key should match.
        waitFor(() -> rows(list(activity)) == found);
        return activity;
    }

    @Test
    public void myQuestionsPageRefreshLoadMoreDeleteAndReloadAfterANewOne() {
        loginAs("zhangsan", "123456");
        MySharedActivity activity = Robolectric.setupActivity(MySharedActivity.class);
        ListView list = list(activity);
        waitFor(() -> rows(list) == 10);

        // A deep copy of share 16 gets every field a share needs. It is then given an unused id
        // from nextId and a new text before going into the table, so the refresh has a new newest
        // row.
        JsonObject added = service.where("shares", "id", "16").get(0).getAsJsonObject().deepCopy();
        String id = String.valueOf(service.nextId("shares", "id"));
        added.addProperty("id", id);
        added.addProperty("shareContent", "年假怎么申请？");
        service.table("shares").add(added);
        // Counted after the insert. The test expects a single load-more to bring the list to
        // exactly this many rows.
        int mine = service.where("shares", "customerId", "1").size();
        pull(activity, true);
        // Pulling down reloads page one: the new question comes first and the page still holds 10.
        runClock(() -> "年假怎么申请？".equals(share(list, 0).getShareContent()));
        assertEquals(10, rows(list));

        pull(activity, false);
        runClock(() -> rows(list) == mine);
        // Reaching the last page shows this toast.
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        // A further pull at the end of the list, given 3 seconds, must not append rows again.
        pull(activity, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(mine, rows(list));

        // The listener is called directly for position 0, the question just added. Its dialog
        // shows the question text, and btn1 deletes it from the list and from the service.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("年假怎么申请？", text(dialog.getWindow().getDecorView(), R.id.titleText));
        dialog.findViewById(R.id.btn1).performClick();
        waitFor(() -> rows(list) == mine - 1);
        assertEquals(0, service.where("shares", "id", id).size());

        // a new question reloads page 1 into the list shown, and paging carries on from there
        activity.findViewById(R.id.share_img_comment).performClick();
        // The started ShareCommentActivity is built from the intent that was just started, so it
        // gets the same extras.
        ShareCommentActivity ask = Robolectric.buildActivity(ShareCommentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) ask.findViewById(R.id.activity_share_comment_comment_content)).setText("工牌丢了找谁补办？");
        ask.findViewById(R.id.activity_share_comment_top_finish).performClick();
        // Sending the new question reloads page one, giving 10 rows with it on top.
        waitFor(() -> rows(list) == 10 && "工牌丢了找谁补办？".equals(share(list, 0).getShareContent()));
        pull(activity, false);
        // mine still holds: one question was deleted and one added.
        runClock(() -> rows(list) == mine);
        // other tests count the general questions
        service.table("shares").remove(service.where("shares", "shareContent", "工牌丢了找谁补办？").get(0));
    }

    @Test
    public void courseSharesListTheCourseAndRefreshAfterANewShare() {
        // Course "1"'s detail screen. The loading panel must be gone before the shares tab can be
        // opened.
        BookCityDetailActivity activity = Robolectric.buildActivity(BookCityDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> activity.findViewById(R.id.activity_shelf_progressbar).getVisibility() == View.GONE);
        activity.findViewById(R.id.activity_bookdetail_share_btn).performClick();
        // The expected count comes from the service table, not from a fixed number.
        int before = service.where("shares", "productId", "1").size();
        waitFor(() -> rows(list(activity)) == before);
        ListView list = list(activity);
        assertEquals("1", share(list, before - 1).getProductId());

        activity.findViewById(R.id.share_img_comment).performClick();
        // Without a login, sharing shows this toast and starts LoginActivity. After
        // loginForResult, the screen goes on to start ShareCommentActivity with the course's
        // productId.
        assertEquals("您尚未登录，不能进行分享", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loginForResult(activity, login, "zhangsan", "123456");
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareCommentActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("1", ask.getStringExtra("productId"));

        ShareCommentActivity send = Robolectric.buildActivity(ShareCommentActivity.class, ask).setup().get();
        ((EditText) send.findViewById(R.id.activity_share_comment_comment_content)).setText("沟通课的练习题在哪里？");
        send.findViewById(R.id.activity_share_comment_top_finish).performClick();
        // Robolectric does not link activities it builds, so the sender's result is handed back to
        // the detail screen by hand once it finishes.
        waitFor(send::isFinishing);
        shadowOf(activity).receiveResult(ask, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        // The result reloads the list, which grows by one with the new share first.
        waitFor(() -> rows(list) == before + 1);
        assertEquals("沟通课的练习题在哪里？", share(list, 0).getShareContent());
    }

    @Test
    public void shareCircleListsAllSharesAndThoseMatchingAKey() {
        // "安全" matches 3 shares.
        MainActivity activity = shareCircle("安全", 3);
        ListView list = list(activity);
        for (int i = 0; i < 3; i++) {
            assertTrue(share(list, i).getShareContent().contains("安全"));
        }
        // The third match is marked solved and has 2 answers.
        View solved = list.getAdapter().getView(2, null, list);
        assertEquals("已解决", text(solved, R.id.item_questiont_status));
        assertEquals("回答: 2", text(solved, R.id.item_questiont_num));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked position goes to the detail screen as the string extra "current".
        assertEquals("0", detail.getStringExtra("current"));
    }

    @Test
    public void shareCircleLoadsMorePagesAndShowsWhenNothingMatches() {
        MainActivity activity = shareCircle(null, 10);
        // One load-more shows at most 20 rows, or every share when the table holds fewer.
        int all = service.table("shares").size();
        pull(activity, false);
        waitFor(() -> rows(list(activity)) == Math.min(20, all));

        ((EditText) activity.findViewById(R.id.fragment_share_key)).setText("没有这个关键字");
        activity.findViewById(R.id.fragment_share_search).performClick();
        // A search with no match shows this text in the failure panel instead of rows.
        View panel = activity.findViewById(R.id.activity_test_progressbar);
        waitFor(() -> panel.findViewById(R.id.msg_get_fail_lin).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关提问", text(panel, R.id.msg_get_fail_reason));
    }

    @Test
    public void tappingAPictureInARowOpensThePagerAtThatPicture() {
        // "考勤" matches one share, and that share has two pictures.
        MainActivity activity = shareCircle("考勤", 1);
        ListView list = list(activity);
        GridView grid = (GridView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.fragment_shared_img_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second picture (position 1) opens the pager there. Its indicator counts from
        // 1 ("2/2"), while ViewPager's current item counts from 0.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());

        ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        assertEquals("2/2", text(images.getWindow().getDecorView(), R.id.image_pager_indicator));
        assertEquals(1, ((ViewPager) images.findViewById(R.id.pager)).getCurrentItem());
    }
}
