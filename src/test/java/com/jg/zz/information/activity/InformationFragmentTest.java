/*
 * Drives the news tab of MainTabHostActivity against the local service that AppTestBase starts.
 * openNewsTab switches to the tab and drains the main looper so the fragment's XListView exists,
 * and footer reaches the load-more button inside the list's last adapter row. The tests log in
 * first because the news requests depend on the stored user's session id. They cause failures
 * either by removing that session from the service's "sessions" table or by holding the table's
 * lock, so that the reply arrives only after the screen is gone. The last test checks
 * MyNewsAdapter on its own, without the service.
 */
package com.jg.zz.information.activity;

import static com.jg.zz.information.activity.InforDetailActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.jg.zz.MainTabHost.activity_fragment.MainTabHostActivity;
import com.jg.zz.information.adapter.MyNewsAdapter;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.view.XListView;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InformationFragmentTest extends AppTestBase {

    /**
     * Selecting the tab only schedules the fragment transaction, and idling the main looper runs
     * it; without the idle, findViewById would not yet find the list.
     */
    private static XListView openNewsTab(MainTabHostActivity activity) {
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("资讯中心");
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.mXlistview);
    }

    /** The footer's content: its load-more button. */
    public static View footer(XListView list) {
        // The footer is the last adapter position, so getCount() - 1 picks it. Its view is a
        // wrapper whose first child is the button the user taps.
        ListAdapter adapter = list.getAdapter();
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    @Test
    public void newsTabPagesByTenAndOpensAnItem() {
        UserInfo user = loginAs("zhangsan", "123456");
        MainTabHostActivity activity = Robolectric.setupActivity(MainTabHostActivity.class);
        XListView list = openNewsTab(activity);
        // Ten rows is one full page, and the footer must still be visible so that a further page
        // can be asked for.
        waitFor(() -> rows(list) == 10);
        assertEquals(View.VISIBLE, footer(list).getVisibility());

        // a load-more that fails is asked for again by the next one
        JsonArray sessions = service.table("sessions");
        JsonElement session = service.where("sessions", "sid", user.getSId()).get(0);
        // The table is edited under its own monitor, the same one the other tests hold to delay
        // the service's replies, so the edit does not interleave with a request in progress.
        synchronized (sessions) {
            sessions.remove(session);
        }
        footer(list).performClick();
        // With the session gone, the load-more fails and only the toast appears. The session is
        // then put back and the button is clicked again.
        waitFor(() -> "无法获取数据,请检查网络情况或账号安全".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (sessions) {
            sessions.add(session);
        }
        footer(list).performClick();
        waitFor(() -> rows(list) == 13);
        // Reaching 13 rows (ten plus three) shows that the failed page was requested again rather
        // than skipped. A page of only three rows then hides the footer.
        assertEquals(View.GONE, footer(list).getVisibility());

        // Clicking the row at position 1 must start InforDetailActivity with that row's NewsInfo,
        // whose id is 13, in the "newsinfo" extra.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InforDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(13, ((NewsInfo) intent.getSerializableExtra("newsinfo")).getId());
    }

    @Test
    public void aFailedLoadShowsItsToast() {
        UserInfo user = loginAs("zhangsan", "123456");
        // The service does not know a session id of "stale", so the first load of the news list
        // fails.
        user.setSId("stale");
        GetUserInfo.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(user);
        ActivityController<MainTabHostActivity> controller;
        XListView list;
        // the failure arrives after the user has left the screen
        synchronized (service.table("sessions")) {
            // While this thread holds the lock, the reply cannot come back, so setup, the tab
            // switch and the full teardown all finish first. The late failure must still toast,
            // and it must not add rows to the dead list.
            controller = Robolectric.buildActivity(MainTabHostActivity.class).setup();
            list = openNewsTab(controller.get());
            controller.pause().stop().destroy();
        }
        waitFor(() -> "无法获取数据,请检查网络情况或账号安全".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list));
    }

    @Test
    public void aRecycledRowShowsTheNewTagOfItsOwnItem() {
        // An item dated today counts as new and one dated 2014 does not. Drawing the old item into
        // the fresh item's row checks that the row hides the tag again instead of keeping it
        // VISIBLE.
        NewsInfo fresh = new NewsInfo();
        fresh.setCreateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        NewsInfo old = new NewsInfo();
        old.setCreateTime("2014-12-25");
        MyNewsAdapter adapter = new MyNewsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(fresh, old));
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_tag).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.new_tag).getVisibility());
    }
}
