/*
 * Checks that an enterprise fetch with an invalid session id returns null and opens the login
 * screen, while the locally stored enterprise is still readable.
 */
package com.jg.zz.EnterpriseControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.activity.LoginActivity;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EnterPriseManagerTest extends AppTestBase {

    @Test
    public void lapsedSessionGetsNoEnterpriseAndOpensLoginButKeepsTheSavedOne() {
        UserInfo user = loginAs("zhangsan", "123456");
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Only the session id changes, and it is saved so that the manager reads the lapsed value.
        user.setSId("lapsed");
        GetUserInfo.getInstance(activity).setUserInfo(user);

        assertNull(new EnterPriseManager(activity).getEnterPriseModelFromServer());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fresh manager reads the local store, which must still hold the enterprise.
        assertEquals("示范企业", new EnterPriseManager(activity).getEnterPriseModelFromSqlite().getCompanyName());
    }
}
