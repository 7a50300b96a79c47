/*
 * Verifies that the profile screen fills name, email and enterprise from the stored user and
 * replaces its placeholder avatar with a picture fetched from the user's URL. The test serves a
 * tiny PNG from the service, writes its URL into the user and stores that user before the activity
 * starts, because the screen reads the stored user when it is created.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PersonMsgActivityTest extends AppTestBase {
    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private static String text(PersonMsgActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLoggedInUsersNameMailEnterpriseAndAvatar() {
        UserInfo user = loginAs("zhangsan", "123456");
        // The bytes are registered with the service before the URL is taken, so the address given
        // to the user resolves to a real image.
        service.file("avatar-zhangsan.png", Base64.decode(PNG, Base64.DEFAULT));
        user.setUserUrl(service.fileUrl("avatar-zhangsan.png"));
        // Storing the changed user overwrites the one saved by loginAs, so the activity sees the
        // avatar URL.
        GetUserInfo.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(user);

        PersonMsgActivity activity = Robolectric.setupActivity(PersonMsgActivity.class);
        assertEquals("用户名：zhangsan", text(activity, R.id.person_msg_name));
        assertEquals("邮箱：zhangsan@example.com", text(activity, R.id.person_msg_email));
        assertEquals("企业：示范企业", text(activity, R.id.person_msg_enterprise));
        ImageView avatar = (ImageView) activity.findViewById(R.id.person_msg_avatar);
        // The avatar arrives asynchronously, so the test waits until the drawable no longer comes
        // from the login_commentary placeholder resource, then asserts the same condition
        // directly.
        waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.login_commentary);
        assertNotEquals(R.drawable.login_commentary, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
