/*
 * Drives MainTabHostActivity after a login. It covers the home tab's enterprise title and
 * auto-scrolling picture pager, the home tab's error toast and login redirect, the personal tab's
 * links and logout, and the two-press exit. Assertions read the intents Robolectric recorded,
 * toasts, dialogs and drawable resource ids. The main looper is advanced wherever the UI waits on
 * posted work.
 */
package com.jg.zz.MainTabHost.activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.FocusPicActivity;
import com.pelsalix.didiweixue.activity.LoginActivity;
import com.pelsalix.didiweixue.activity.MyCommentActivity;
import com.pelsalix.didiweixue.activity.MySharedActivity;
import com.pelsalix.didiweixue.model.Pictrue;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.pelsalix.didiweixue.widget.viewpager.AutoScrollViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTabHostActivityTest extends AppTestBase {

    private static String nextStarted(MainTabHostActivity activity) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // successive starts, and null means nothing more was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeTabShowsTheEnterprisePicturesRollingAndClickable() {
        loginAs("zhangsan", "123456");
        MainTabHostActivity activity = Robolectric.setupActivity(MainTabHostActivity.class);
        ViewGroup dots = activity.findViewById(R.id.activity_mainnew_docs_lin);
        ViewGroup holder = activity.findViewById(R.id.activity_mainnew_viewpager);
        // Waits until the three indicator dots and the single pager inside the holder exist.
        waitFor(() -> dots.getChildCount() == 3 && holder.getChildCount() == 1);
        assertEquals("示范企业", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        AutoScrollViewPager pager = (AutoScrollViewPager) holder.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Waits until the pager has at least one page view to click.
        waitFor(() -> pager.getChildCount() > 0);

        // The first page opens FocusPicActivity and carries its Pictrue as the pic extra.
        pager.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FocusPicActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(((Pictrue) intent.getSerializableExtra("pic")).getPictureUrl().endsWith("/main_nav_1.png"));

        // Advancing the main-looper clock by 4 seconds must move the pager on by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        // The dot of the current page uses bg_carousel_02 and the others use bg_carousel.
        assertEquals(R.drawable.bg_carousel_02, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_carousel, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeTabShowsAnErrorReplyAndSendsAnUnnamedUserToLogin() {
        loginAs("zhangsan", "123456");
        // With an enterprise id the service rejects, the home tab must show the reply's error
        // message as a toast.
        GetUserInfo.getInstance(RuntimeEnvironment.getApplication()).setEnterpriseid("9");
        Robolectric.setupActivity(MainTabHostActivity.class);
        waitFor(() -> "企业不存在".equals(ShadowToast.getTextOfLatestToast()));

        // With no stored user, the activity starts LoginActivity and finishes itself.
        GetUserInfo.getInstance(RuntimeEnvironment.getApplication()).clear();
        MainTabHostActivity activity = Robolectric.setupActivity(MainTabHostActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void personalTabShowsTheUserAndLogsOut() {
        loginAs("zhangsan", "123456");
        MainTabHostActivity activity = Robolectric.setupActivity(MainTabHostActivity.class);
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // Switching tabs runs a fragment transaction on the main looper; idle runs it before the
        // views are looked up.
        tabHost.setCurrentTabByTag("个人中心");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zhangsan", ((TextView) activity.findViewById(R.id.fragment_personal_tv_name)).getText().toString());
        assertEquals("zhangsan@example.com",
                ((TextView) activity.findViewById(R.id.fragment_personal_tv_email)).getText().toString());
        activity.findViewById(R.id.fragment_personal_share_rel).performClick();
        assertEquals(MySharedActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.fragment_personal_comment_rel).performClick();
        assertEquals(MyCommentActivity.class.getName(), nextStarted(activity));

        // Logout asks for confirmation, and btn1 of the latest dialog confirms it.
        activity.findViewById(R.id.activity_user_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        // After logout the user id is cleared and the login prompt is shown.
        assertNull(GetUserInfo.getInstance(activity).getUId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_personal_tv_login).getVisibility());
        activity.findViewById(R.id.fragment_personal_share_rel).performClick();
        // Once logged out, the shared-items row only shows a toast and starts nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void backTwiceLeavesAndOnceOnlyWarns() {
        loginAs("zhangsan", "123456");
        MainTabHostActivity activity = Robolectric.setupActivity(MainTabHostActivity.class);
        // One press only warns; the second press, with no clock advance in between, finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("请再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
