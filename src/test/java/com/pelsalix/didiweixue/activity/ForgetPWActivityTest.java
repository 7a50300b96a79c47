/*
 * Exercises the password-reset screen. send types an account and presses send, and the tests check
 * the toast, whether the activity finishes and the passwordmails row count. A known account adds
 * one mail row for its user id and closes the screen. A blank account is refused at once, while an
 * unknown account reaches the service, fails and adds no row.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetPWActivityTest extends AppTestBase {

    private static void send(ForgetPWActivity activity, String account) {
        ((EditText) activity.findViewById(R.id.forget_pw_account)).setText(account);
        // Resetting first makes the later null check wait for this click's toast, not an old one.
        ShadowToast.reset();
        activity.findViewById(R.id.forget_pw_send).performClick();
    }

    @Test
    public void sendsTheAccountAndReportsSent() {
        // The count is taken for user id "2", the id the service holds for lisi, so the test sees
        // exactly that user's new mail.
        int before = service.where("passwordmails", "userId", "2").size();
        ForgetPWActivity activity = Robolectric.setupActivity(ForgetPWActivity.class);
        send(activity, "lisi");
        // Any toast ends the wait; asserting the exact text afterwards makes a wrong outcome fail
        // as a mismatch instead of a timeout.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(before + 1, service.where("passwordmails", "userId", "2").size());
    }

    @Test
    public void unknownAccountFailsAndEmptyAccountIsRefused() {
        int before = service.table("passwordmails").size();
        ForgetPWActivity activity = Robolectric.setupActivity(ForgetPWActivity.class);
        send(activity, "  ");
        // No wait is needed here, so the blank check runs before any request.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        send(activity, "nobody");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已发送失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The whole table is compared, proving no row was added for any user.
        assertEquals(before, service.table("passwordmails").size());
    }
}
