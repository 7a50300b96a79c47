/*
 * Robolectric tests for the home tab that MainTabHostActivity opens after a login. Both tests log
 * in through AppTestBase's loginAs and set up the activity. One changes the GetUserInfo
 * singleton's enterprise id first, then waits until no loading dialog is left showing. The other
 * clicks each menu row in turn and reads the intent that row started.
 */
package com.pelsalix.didiweixue.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.jg.zz.MainTabHost.activity_fragment.MainTabHostActivity;
import com.jg.zz.MicroInteraction.MicroInterationActivity;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.KnowledgeQuesActivity;
import com.pelsalix.didiweixue.activity.MainActivity;
import com.pelsalix.didiweixue.activity.OnlineTestActivity;
import com.pelsalix.didiweixue.activity.QuestionNaireActivity;
import com.pelsalix.didiweixue.activity.ReportActivity;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ContentFragmentTest extends AppTestBase {

    @Test
    public void aCompanyThatCannotBeFetchedStillClosesTheLoadingDialog() {
        loginAs("zhangsan", "123456");
        // The enterprise id is set before the activity is created, so the home screen's company
        // request uses "9". The test name holds that this company can't be fetched, and the
        // failure must still close the dialog.
        GetUserInfo.getInstance(RuntimeEnvironment.getApplication()).setEnterpriseid("9");
        Robolectric.setupActivity(MainTabHostActivity.class);
        // waitFor polls until no ProgressDialog among those shown is still on screen. An empty
        // dialog list also satisfies noneMatch.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void homeMenuOpensItsScreens() {
        loginAs("zhangsan", "123456");
        MainTabHostActivity activity = Robolectric.setupActivity(MainTabHostActivity.class);
        // rows and screens pair up by position, so both arrays must keep the same length and
        // order.
        int[] rows = { R.id.fragment_content_lin01, R.id.fragment_content_lin02, R.id.fragment_content_lin03,
                R.id.activity_mainnew_look, R.id.fragment_content_lin05, R.id.fragment_content_lin06 };
        Class<?>[] screens = { MainActivity.class, OnlineTestActivity.class, KnowledgeQuesActivity.class,
                QuestionNaireActivity.class, ReportActivity.class, MicroInterationActivity.class };
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so each click is
            // checked against its own start only.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the first row is checked for an "index" extra. Its value "0" picks
            // MainActivity's first tab, as the other tests pick tabs by this extra.
            if (i == 0) {
                assertEquals("0", intent.getStringExtra("index"));
            }
        }
    }
}
