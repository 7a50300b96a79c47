/*
 * Drives AlterPassWordActivity through its input checks and through its request to the service.
 * submit fills the three fields, clears the toast record, clicks confirm and waits for the given
 * toast, so each call sees only its own outcome. login asks the service directly, to learn which
 * password it now accepts. The two tests use different seed users, so the password changed in one
 * does not disturb the other.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jg.zz.Login.LoginService;
import com.jg.zz.util.ZZHttpHelper;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AlterPassWordActivityTest extends AppTestBase {

    private static void submit(AlterPassWordActivity activity, String old, String pwd, String again, String toast) {
        ((EditText) activity.findViewById(R.id.update_pwd_tv1)).setText(old);
        ((EditText) activity.findViewById(R.id.update_pwd_tv2)).setText(pwd);
        ((EditText) activity.findViewById(R.id.update_pwd_tv3)).setText(again);
        // Without the reset, a toast with the same text left by an earlier submit would satisfy
        // the wait at once.
        ShadowToast.reset();
        activity.findViewById(R.id.update_pwd_sure).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The service's reply to a login with these credentials. */
    private static String login(String name, String pwd) {
        // Unlike loginAs, this keeps a failure as text instead of throwing, so callers can look
        // for "Error" in the reply. The reply is read right after login returns.
        final String[] reply = new String[1];
        LoginService.getLoginService().login(name, pwd, new ZZHttpHelper.HttpCallBack() {
            @Override
            public void callSucc(String response) {
                reply[0] = response;
            }

            @Override
            public void callFail(String error) {
                reply[0] = error;
            }
        });
        return reply[0];
    }

    @Test
    public void checksThenChangesThePassword() {
        loginAs("wangwu", "123456");
        AlterPassWordActivity activity = Robolectric.setupActivity(AlterPassWordActivity.class);
        // Each bad input is refused with its own toast: empty old password, empty new password,
        // new equal to old, and a mismatched repeat. The screen stays open after all four.
        submit(activity, "", "654321", "654321", "原密码不能为空");
        submit(activity, "123456", "", "", "新密码不能为空");
        submit(activity, "123456", "123456", "123456", "原密码和新密码一致,请输入不同的密码");
        submit(activity, "123456", "654321", "654320", "新密码两次输入不一致");
        assertFalse(activity.isFinishing());

        submit(activity, "123456", "654321", "654321", "修改密码成功");
        assertTrue(activity.isFinishing());
        // A successful change closes the screen and sets the stored user state to "1". The service
        // agrees: the new password logs in with that state, and the old one is refused.
        assertEquals("1", GetUserInfo.getInstance(activity).getUserInfo().getUserState());
        assertTrue(login("wangwu", "654321").contains("\"userState\":\"1\""));
        assertTrue(login("wangwu", "123456").contains("Error"));
    }

    @Test
    public void wrongOldPasswordOrLapsedSessionKeepsThePassword() {
        loginAs("lisi", "123456");
        AlterPassWordActivity activity = Robolectric.setupActivity(AlterPassWordActivity.class);
        // A wrong old password is refused, and the screen stays open.
        submit(activity, "111111", "654321", "654321", "修改密码失败");
        assertFalse(activity.isFinishing());

        // A stored session id the service does not know also makes the change fail. The stored
        // state stays "0", and the old password still logs in.
        UserInfo lapsed = GetUserInfo.getInstance(activity).getUserInfo();
        lapsed.setSId("lapsed");
        GetUserInfo.getInstance(activity).setUserInfo(lapsed);
        AlterPassWordActivity again = Robolectric.setupActivity(AlterPassWordActivity.class);
        submit(again, "123456", "654321", "654321", "修改密码失败");
        assertEquals("0", GetUserInfo.getInstance(again).getUserInfo().getUserState());
        assertFalse(login("lisi", "123456").contains("Error"));
    }
}
