/*
 * A logged-in user's setting tab (MainActivity index "4"): each row, clicked in turn, must start
 * its own screen.
 */
package com.pelsalix.didiweixue.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.AboutMeActivity;
import com.pelsalix.didiweixue.activity.AlterPassWordActivity;
import com.pelsalix.didiweixue.activity.FeedBackActivity;
import com.pelsalix.didiweixue.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingFragmentTest extends AppTestBase {

    @Test
    public void settingTabRowsOpenAboutFeedbackAndChangePassword() {
        loginAs("zhangsan", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", "4")).setup().get();
        // The rows may not be in the view tree right after setup, so the test waits until they can
        // be found.
        waitFor(() -> activity.findViewById(R.id.setting_about) != null);

        // rows and screens pair by position, so both arrays must keep the same order.
        int[] rows = { R.id.setting_about, R.id.setting_feedback, R.id.setting_alter_pwd };
        Class<?>[] screens = { AboutMeActivity.class, FeedBackActivity.class, AlterPassWordActivity.class };
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
