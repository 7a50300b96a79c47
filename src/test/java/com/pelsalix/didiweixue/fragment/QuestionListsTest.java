package com.pelsalix.didiweixue.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import com.pelsalix.didiweixue.widget.pulltofresh.PullToRefreshBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My questions, a course's shares and the share circle tab, with their pictures. */
public class QuestionListsTest extends AppTestBase {

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.fragment_test_popular_listview);
    }

    private static int rows(ListView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String content(ListView list, int position) {
        return ((Share) list.getAdapter().getItem(position)).getShareContent();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags the pull-to-refresh view down (true) or, scrolled to its end, up (false) and lets go. */
    private static void pull(Activity activity, boolean down) {
        PullToRefreshBase view = (PullToRefreshBase) activity.findViewById(R.id.fragment_test_xlistview);
        if (!down) {
            ScrollView scroll = (ScrollView) view.getChildAt(1);
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        }
        float y = 40;
        float to = down ? y + 600 : y - 600;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, to, 0));
    }

    private static void idleUntil(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    private static JsonObject addShare(String userId, String productId, String content) {
        JsonArray shares = service.table("shares");
        JsonObject row = new JsonObject();
        synchronized (shares) {
            row.addProperty("id", String.valueOf(service.nextId("shares", "id")));
            row.addProperty("productId", productId);
            row.addProperty("customerId", userId);
            row.addProperty("customerName", "zhangsan");
            row.addProperty("shareTitle", "");
            row.addProperty("shareContent", content);
            row.addProperty("createTime", "2015/04/01 09:00:00 AM");
            row.addProperty("solveState", "0");
            row.add("pictures", new JsonArray());
            shares.add(row);
        }
        return row;
    }

    @Test
    public void myQuestionsPageRefreshLoadMoreAndDelete() {
        loginAs("zhangsan", "123456");
        MySharedActivity activity = Robolectric.setupActivity(MySharedActivity.class);
        ListView list = list(activity);
        waitFor(() -> rows(list) == 10);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_test_progressbar).getVisibility());

        JsonObject added = addShare("1", "0", "年假怎么申请？");
        int mine = service.where("shares", "customerId", "1").size();
        pull(activity, true);
        idleUntil(() -> "年假怎么申请？".equals(content(list, 0)));
        assertEquals(10, rows(list));

        pull(activity, false);
        idleUntil(() -> rows(list) == mine);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        pull(activity, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(mine, rows(list));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("年假怎么申请？", text(dialog.getWindow().getDecorView(), R.id.titleText));
        dialog.findViewById(R.id.btn1).performClick();
        waitFor(() -> rows(list) == mine - 1);
        assertTrue(!"年假怎么申请？".equals(content(list, 0)));
        assertEquals(0, service.where("shares", "id", added.get("id").getAsString()).size());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("current"));
        assertEquals(content(list, 1), ((Share) detail.getSerializableExtra("share")).getShareContent());
    }

    @Test
    public void courseSharesListTheCourseAndRefreshAfterANewShare() {
        BookCityDetailActivity activity = Robolectric.buildActivity(BookCityDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> activity.findViewById(R.id.activity_shelf_progressbar).getVisibility() == View.GONE);
        activity.findViewById(R.id.activity_bookdetail_share_btn).performClick();
        int before = service.where("shares", "productId", "1").size();
        waitFor(() -> rows(list(activity)) == before);
        ListView list = list(activity);
        assertEquals("安全生产事故上报的时限是多少？", content(list, 0));
        for (int i = 0; i < before; i++) {
            assertEquals("1", ((Share) list.getAdapter().getItem(i)).getProductId());
        }

        activity.findViewById(R.id.share_img_comment).performClick();
        assertEquals("您尚未登录，不能进行分享", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("zhangsan", "123456");
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareCommentActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("1", ask.getStringExtra("productId"));

        ShareCommentActivity send = Robolectric.buildActivity(ShareCommentActivity.class, ask).setup().get();
        ((EditText) send.findViewById(R.id.activity_share_comment_comment_content)).setText("沟通课的练习题在哪里？");
        send.findViewById(R.id.activity_share_comment_top_finish).performClick();
        waitFor(send::isFinishing);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        waitFor(() -> rows(list) == before + 1);
        assertEquals("沟通课的练习题在哪里？", content(list, 0));
    }

    @Test
    public void shareCircleListsAllSharesAndThoseMatchingAKey() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", "2")).setup().get();
        waitFor(() -> rows(list(activity)) == 10);
        ListView list = list(activity);

        ((EditText) activity.findViewById(R.id.fragment_share_key)).setText("安全");
        activity.findViewById(R.id.fragment_share_search).performClick();
        waitFor(() -> rows(list) == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(content(list, i).contains("安全"));
        }
        assertEquals("1", ((Share) list.getAdapter().getItem(2)).getId());
        View solved = list.getAdapter().getView(2, null, list);
        assertEquals("已解决", text(solved, R.id.item_questiont_status));
        assertEquals("回答: 2", text(solved, R.id.item_questiont_num));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("0", detail.getStringExtra("current"));
    }

    @Test
    public void shareCircleWithoutMatchesShowsTheEmptyPanelAndLoadsMorePages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", "2")).setup().get();
        ListView list = list(activity);
        waitFor(() -> rows(list) == 10);
        int all = service.table("shares").size();
        pull(activity, false);
        waitFor(() -> rows(list) == Math.min(20, all));

        ((EditText) activity.findViewById(R.id.fragment_share_key)).setText("没有这个关键字");
        activity.findViewById(R.id.fragment_share_search).performClick();
        View panel = activity.findViewById(R.id.activity_test_progressbar);
        waitFor(() -> panel.findViewById(R.id.msg_get_fail_lin).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关提问", text(panel, R.id.msg_get_fail_reason));
        assertEquals(0, rows(list));
    }

    @Test
    public void tappingAPictureInARowOpensThePagerAtThatPicture() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", "2")).setup().get();
        ListView list = list(activity);
        waitFor(() -> rows(list) == 10);
        ((EditText) activity.findViewById(R.id.fragment_share_key)).setText("考勤");
        activity.findViewById(R.id.fragment_share_search).performClick();
        waitFor(() -> rows(list) == 1);
        GridView grid = (GridView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.fragment_shared_img_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("index", -1));

        ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        assertEquals("2/2", text(images.getWindow().getDecorView(), R.id.image_pager_indicator));
        assertEquals(1, ((android.support.v4.view.ViewPager) images.findViewById(R.id.pager)).getCurrentItem());
        assertNull(shadowOf(images).getNextStartedActivity());
    }
}
