/*
 * Tests the news detail screen and the standalone news list, both built on
 * com.jg.zz.information.view.XListView. open builds the detail activity for a news id and waits
 * for its two headers and its first page of reviews; rows counts data rows only; drag replays a
 * vertical touch gesture. The tests cover the detail header, review paging and pull-to-refresh,
 * posting reviews, paging when the item itself is no longer served, and the standalone list's
 * loading and row clicks.
 */
package com.jg.zz.information.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.model.NewsReview;
import com.jg.zz.information.view.XListView;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InforDetailActivityTest extends AppTestBase {

    public static int rows(XListView list) {
        // The adapter count includes header and footer views; e.g. 13 entries with 2 headers and 1
        // footer give 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The detail screen of a news item, its header and first page of reviews loaded. */
    public static InforDetailActivity open(int newsId) {
        NewsInfo news = new NewsInfo();
        news.setId(newsId);
        // The NewsInfo carries only its id; the title and count asserted later must come from the
        // screen's own loading.
        InforDetailActivity activity = Robolectric.buildActivity(InforDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InforDetailActivity.class).putExtra("newsinfo", news))
                .setup().get();
        XListView list = activity.findViewById(R.id.lv_messagedetil);
        // With two header views, position 1 is the item's own header and reviews start at position
        // 2.
        waitFor(() -> list.getHeaderViewsCount() == 2 && rows(list) > 0);
        return activity;
    }

    /** A touch gesture on the list: down at fromY, moves to toY, up. */
    public static void drag(XListView list, float fromY, float toY) {
        // x stays at 50, and the event times run 0, 10 ... 100 and then 200 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves; e.g. drag(list, 100, 400) moves through 130, 160 ... 400.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void detailShowsTheItemAndPagesItsReviews() {
        loginAs("zhangsan", "123456");
        XListView list = open(13).findViewById(R.id.lv_messagedetil);
        View head = list.getAdapter().getView(1, null, list);
        assertEquals("企业年度培训计划发布", ((TextView) head.findViewById(R.id.tv_head_title)).getText().toString());
        // The review count shown is 12, which matches the 12 rows reached after one more page.
        assertEquals("12", ((TextView) head.findViewById(R.id.tv_messagenumber)).getText().toString());
        assertEquals(10, rows(list));
        // The first page holds 10 reviews, starting at position 2.
        assertEquals("评论 12", ((NewsReview) list.getAdapter().getItem(2)).getCommentText());

        InformationFragmentTest.footer(list).performClick();
        waitFor(() -> rows(list) == 12);
        // pulling down refreshes from page 1
        drag(list, 100, 400);
        waitFor(() -> rows(list) == 10);
        assertEquals("评论 12", ((NewsReview) list.getAdapter().getItem(2)).getCommentText());
    }

    @Test
    public void newReviewsGoOnTopEachWithItsTextAndAnEmptyOneIsRefused() {
        loginAs("zhangsan", "123456");
        InforDetailActivity activity = open(12);
        XListView list = activity.findViewById(R.id.lv_messagedetil);
        int before = rows(list);
        activity.findViewById(R.id.comment_newsinfo_btn).performClick();
        // Submitting with an empty box is refused with a toast and adds nothing.
        activity.findViewById(R.id.submit_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.comment_content)).setText("讲得好");
        activity.findViewById(R.id.submit_comment).performClick();
        waitFor(() -> rows(list) == before + 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The comment box is opened again for each review.
        activity.findViewById(R.id.comment_newsinfo_btn).performClick();
        ((EditText) activity.findViewById(R.id.comment_content)).setText("受益匪浅");
        activity.findViewById(R.id.submit_comment).performClick();
        waitFor(() -> rows(list) == before + 2);
        // Newest first: the second review sits above the first, at position 2.
        assertEquals("受益匪浅", ((NewsReview) list.getAdapter().getItem(2)).getCommentText());
        assertEquals("讲得好", ((NewsReview) list.getAdapter().getItem(3)).getCommentText());
    }

    @Test
    public void reviewsStillPageWhenTheItemIsNoLongerServed() {
        loginAs("zhangsan", "123456");
        // Removes the news row from the service's table, so only its reviews are still served.
        JsonArray news = service.table("news");
        JsonElement item = service.where("news", "Id", "13").get(0);
        // Locks the table array around the change; the finally block puts the item back so other
        // tests see it.
        synchronized (news) {
            news.remove(item);
        }
        try {
            NewsInfo shown = new NewsInfo();
            shown.setId(13);
            XListView list = Robolectric.buildActivity(InforDetailActivity.class,
                    new Intent().putExtra("newsinfo", shown)).setup().get().findViewById(R.id.lv_messagedetil);
            // Reviews must load and page even though the item itself is no longer found.
            waitFor(() -> rows(list) == 10);
            InformationFragmentTest.footer(list).performClick();
            waitFor(() -> rows(list) == 12);
        } finally {
            synchronized (news) {
                news.add(item);
            }
        }
    }

    @Test
    public void standaloneListShowsItsTenLocalItemsAndLoadsMore() {
        // No login here; the test expects ten locally generated items.
        InformationActivity activity = Robolectric.setupActivity(InformationActivity.class);
        XListView list = activity.findViewById(R.id.mXlistview);
        waitFor(() -> {
            // Each poll also advances the main looper by 100 ms, so delayed posts can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows(list) == 10;
        });
        // Position 1 is the first item, after the one header.
        assertEquals("this title:0", ((NewsInfo) list.getAdapter().getItem(1)).getTitle());
        InformationFragmentTest.footer(list).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows(list) == 20;
        });
        // each row opens its own item
        list.performItemClick(null, 15, 15);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(((NewsInfo) list.getAdapter().getItem(15)).getId(), ((NewsInfo) next.getSerializableExtra("newsinfo")).getId());
    }
}
