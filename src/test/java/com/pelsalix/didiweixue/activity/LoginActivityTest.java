/*
 * Drives LoginActivity through password login, its refusals, the update prompt and QQ login.
 * Success means the next started activity is MainTabHostActivity and the activity finishes.
 * GetUserInfo must then hold the user id, enterprise id, a session id and the password, and the
 * enterprise row must be saved through DbUtils so the main screen can show the company name.
 * Failure is judged by the toast and by GetUserInfo holding no user id. One test edits a shared
 * service row and restores it in finally.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.jg.zz.MainTabHost.activity_fragment.MainTabHostActivity;
import com.lidroid.xutils.DbUtils;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;
import com.tencent.connect.auth.QQAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private static Intent waitForStart(LoginActivity activity) {
        // Peeking leaves the intent queued; getNextStartedActivity then removes it, so a later
        // call sees only a newer start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clickAndExpectToast(LoginActivity activity, int button, String toast) {
        // Resetting first stops an identical toast from the previous step from satisfying the
        // wait, which polls for the exact text.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void goodAccountOpensTheMainScreenWithTheCompanyName() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        fill(activity, "zhangsan", "123456");
        activity.findViewById(R.id.activity_user_login_confirm).performClick();

        Intent next = waitForStart(activity);
        assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        GetUserInfo user = GetUserInfo.getInstance(activity);
        assertEquals("1", user.getUId());
        assertEquals("1", user.getEnterpriseid());
        assertNotNull(user.getSId());
        assertEquals("123456", user.getUserInfo().getPassword());
        // The enterprise row is looked up by id "1", the enterprise id stored for zhangsan.
        EnterpriseModel saved = DbUtils.create(activity).findById(EnterpriseModel.class, "1");
        assertEquals("示范企业", saved.getCompanyName());

        // The main screen is built from the intent LoginActivity started; its title must become
        // the company name saved during login, and the wait allows it to load after setup.
        MainTabHostActivity main = Robolectric.buildActivity(MainTabHostActivity.class, next).setup().get();
        waitFor(() -> "示范企业".equals(((TextView) main.findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void loginIsRefused() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Each step corrects one field so the next check fires: empty name, empty password,
        // password under six characters, then a well-formed but wrong password refused by the
        // service.
        clickAndExpectToast(activity, R.id.activity_user_login_confirm, "用户名不能为空");
        fill(activity, "zhangsan", "");
        clickAndExpectToast(activity, R.id.activity_user_login_confirm, "密码不能为空");
        fill(activity, "zhangsan", "12345");
        clickAndExpectToast(activity, R.id.activity_user_login_confirm, "密码不能少于6位");
        fill(activity, "zhangsan", "654321");
        clickAndExpectToast(activity, R.id.activity_user_login_confirm, "用户名或密码错误");

        // Clearing the active network info makes the activity see no connection, so even correct
        // credentials give the no-network toast, store no user id and start nothing.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        fill(activity, "zhangsan", "123456");
        clickAndExpectToast(activity, R.id.activity_user_login_confirm, "网络无连接，请检查网络");
        assertEquals(null, GetUserInfo.getInstance(activity).getUId());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCompanyThatCannotBeFetchedIsToldAndTheScreenStays() {
        // The row returned by where is edited in place, so the login finds enterprise id 9, whose
        // company cannot be fetched, and the screen stays open; finally puts back "1" because
        // other tests read the same row.
        JsonObject user = service.where("users", "userName", "zhangsan").get(0).getAsJsonObject();
        user.addProperty("enterpriseid", "9");
        try {
            LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
            fill(activity, "zhangsan", "123456");
            clickAndExpectToast(activity, R.id.activity_user_login_confirm, "企业信息获取失败，请重试");
            assertFalse(activity.isFinishing());
        } finally {
            user.addProperty("enterpriseid", "1");
        }
    }

    @Test
    public void loginButtonLeavesTheLengthRuleToTheServer() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // This button repeats both empty checks but sends a five-character password to the
        // service, which answers with wrong credentials.
        clickAndExpectToast(activity, R.id.activity_login_newlogin, "用户名不能为空");
        fill(activity, "zhangsan", "");
        clickAndExpectToast(activity, R.id.activity_login_newlogin, "密码不能为空");
        fill(activity, "zhangsan", "12345");
        clickAndExpectToast(activity, R.id.activity_login_newlogin, "用户名或密码错误");
        assertEquals(null, GetUserInfo.getInstance(activity).getUId());
    }

    @Test
    public void newerServerVersionOffersTheUpdate() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The update check starts with the activity itself; no click is needed before the dialog
        // appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否现在更新？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts a VIEW intent whose data must equal the service's file URL
        // for the newer apk.
        Intent download = waitForStart(activity);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(service.fileUrl("didiweixue-1.1.apk"), download.getDataString());
    }

    /**
     * Presses the QQ button, waits for the main screen and returns the user that GetUserInfo
     * stored.
     */
    private static UserInfo qqLogin() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.qq_login_btn).performClick();
        Intent next = waitForStart(activity);
        assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
        return GetUserInfo.getInstance(activity).getUserInfo();
    }

    @Test
    public void qqLoginReachesTheServiceAndTheMainScreen() {
        UserInfo user = qqLogin();
        // A QQAuth built with the same app id yields the open id used at login, which must map to
        // exactly one service user.
        String openId = QQAuth.createInstance("YOUR_QQ_APP_ID", app()).getQQToken().getOpenId();
        JsonArray rows = service.where("users", "qqOpenId", openId);
        assertEquals(1, rows.size());
        assertEquals(rows.get(0).getAsJsonObject().get("userId").getAsString(), user.getUserId());
        assertTrue(user.getUserName().startsWith("QQ用户"));
        assertEquals("1", user.getEnterpriseid());
        assertNotNull(user.getSId());
    }

    @Test
    public void qqLoginWithAValidSessionKeepsTheSameAccount() {
        String first = qqLogin().getUserId();
        assertTrue(QQAuth.createInstance("YOUR_QQ_APP_ID", app()).isSessionValid());
        // Only the stored user is cleared; the QQ session stays valid, so the second login must
        // resolve to the same account without adding a user row.
        GetUserInfo.getInstance(app()).clear();
        String second = qqLogin().getUserId();
        assertEquals(first, second);
        String openId = QQAuth.createInstance("YOUR_QQ_APP_ID", app()).getQQToken().getOpenId();
        assertEquals(1, service.where("users", "qqOpenId", openId).size());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
