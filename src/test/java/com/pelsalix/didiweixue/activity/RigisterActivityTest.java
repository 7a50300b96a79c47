/*
 * Drives the registration form through its submit button. Local validation answers an empty name,
 * an empty or short password, a mismatched repeat and an empty email with an immediate toast. A
 * complete form goes to the service, which either creates the account, after which the screen
 * passes the name to the login screen and finishes, or rejects a taken name without adding a user.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RigisterActivityTest extends AppTestBase {

    /**
     * Fills all four fields and presses submit, so each call tests one combination of inputs.
     */
    private static void submit(RigisterActivity activity, String name, String pwd, String again, String email) {
        ((EditText) activity.findViewById(R.id.rigister_name)).setText(name);
        ((EditText) activity.findViewById(R.id.rigister_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.rigister_repwd)).setText(again);
        ((EditText) activity.findViewById(R.id.rigister_email)).setText(email);
        // Resetting before the click means any later toast can only come from this submit, which
        // the waits for a non-null toast rely on.
        ShadowToast.reset();
        activity.findViewById(R.id.rigister_submit).performClick();
    }

    @Test
    public void registeredAccountCanLogIn() {
        RigisterActivity activity = Robolectric.setupActivity(RigisterActivity.class);
        submit(activity, "xinyonghu", "abc123", "abc123", "xin@example.com");
        // A valid form is sent to the service asynchronously, so the result toast appears later.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("xinyonghu", login.getStringExtra("name"));
        assertTrue(activity.isFinishing());

        // Logging in with the new credentials proves the account was stored with its email, not
        // just that a success toast appeared.
        UserInfo user = loginAs("xinyonghu", "abc123");
        assertEquals("xinyonghu", user.getUserName());
        assertEquals("xin@example.com", user.getEmail());
    }

    @Test
    public void refusesTakenNameAndIncompleteForms() {
        int before = service.table("users").size();
        RigisterActivity activity = Robolectric.setupActivity(RigisterActivity.class);
        submit(activity, "", "abc123", "abc123", "a@example.com");
        // Validation failures show their toast synchronously, so these checks need no wait.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        submit(activity, "someone", "", "", "a@example.com");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters is one short of the six-character minimum that abc123 meets.
        submit(activity, "someone", "abc12", "abc12", "a@example.com");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        submit(activity, "someone", "abc123", "abc124", "a@example.com");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        submit(activity, "someone", "abc123", "abc123", "");
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());

        // A taken name passes every local check and is rejected only by the service.
        submit(activity, "zhangsan", "abc123", "abc123", "z@example.com");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The users table size was read before any submit, so equality shows that none of the
        // refused attempts added a row.
        assertEquals(before, service.table("users").size());
    }
}
