/*
 * Checks the pull-up threshold of XListView on the review list of news item 13, using the open,
 * drag and rows helpers from InforDetailActivityTest. A short drag must leave the first page of
 * ten rows alone, and a long one must load the remaining two.
 */
package com.jg.zz.information.view;

import static com.jg.zz.information.activity.InforDetailActivityTest.drag;
import static com.jg.zz.information.activity.InforDetailActivityTest.open;
import static com.jg.zz.information.activity.InforDetailActivityTest.rows;
import static com.jg.zz.information.activity.InformationFragmentTest.footer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;

import org.junit.Test;

/** Pull gestures on the news detail's review list (news item 13: 12 reviews, 10 a page). */
public class XListViewTest extends AppTestBase {

    /**
     * Idles, sleeps so that work on other threads can post back, then idles again to run what it
     * posted. It is used where nothing is expected to change, so waitFor, which waits for a
     * change, cannot serve.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyAPullUpPastTheThresholdLoadsMore() {
        loginAs("zhangsan", "123456");
        XListView list = open(13).findViewById(R.id.lv_messagedetil);
        // Selecting the second-last position and letting layout run for 100 ms puts the footer on
        // screen. The assertion checks that the last visible position is the footer, which a
        // pull-up needs before it can load.
        list.setSelection(list.getAdapter().getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
        // The first drag, between y 400 and 350, covers 50 pixels and must not load, so the list
        // still has ten rows. The second, between 400 and 100, covers 300 pixels and brings the
        // count to 12.
        drag(list, 400, 350);
        settle();
        assertEquals(10, rows(list));
        drag(list, 400, 100);
        waitFor(() -> rows(list) == 12);
    }
}
