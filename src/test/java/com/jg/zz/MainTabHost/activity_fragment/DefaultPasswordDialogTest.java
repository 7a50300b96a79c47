/*
 * Checks the prompt that MainTabHostActivity shows at startup for an account still on its default
 * password. Confirming opens AlterPassWordActivity, cancelling only closes the prompt, and other
 * accounts see no prompt. passwordDialog finds the prompt among all the dialogs Robolectric has
 * recorded.
 */
package com.jg.zz.MainTabHost.activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.AlterPassWordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DefaultPasswordDialogTest extends AppTestBase {

    /** The shown dialog asking to change the default password, or null. */
    private static Dialog passwordDialog() {
        // getShownDialogs keeps every dialog shown in the test, dismissed ones included, so only a
        // dialog that is still showing and has a dialog_message view counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_message) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void defaultPasswordUserIsAskedToChangeIt() {
        loginAs("lisi", "123456");
        MainTabHostActivity activity = Robolectric.setupActivity(MainTabHostActivity.class);
        // The prompt is already up once setupActivity returns, so no waiting is needed before
        // reading it.
        Dialog dialog = passwordDialog();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("您的密码为默认密码，请修改密码",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(AlterPassWordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void normalUserIsNotAskedAndCancelOnlyCloses() {
        loginAs("zhangsan", "123456");
        // This first activity is never used again; what matters is that no prompt appeared for it.
        MainTabHostActivity normal = Robolectric.setupActivity(MainTabHostActivity.class);
        assertNull(passwordDialog());

        loginAs("lisi", "123456");
        MainTabHostActivity activity = Robolectric.setupActivity(MainTabHostActivity.class);
        Dialog dialog = passwordDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Null means nothing was started from the second activity after cancel.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
