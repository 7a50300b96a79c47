/*
 * Checks when VerSionController offers an update: only when the server's version is newer,
 * compared part by part, than the local one. Dialogs are counted against the number already shown
 * before the checks.
 */
package com.jg.zz.VersionController;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.model.Version;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VersionCtrollerFactoryTest extends AppTestBase {

    private static Version server(String version) {
        // Builds the server reply from JSON, so the version string reaches Version exactly as
        // given.
        return new Gson().fromJson("{\"version\":\"" + version + "\",\"URL\":\"http://127.0.0.1/app.apk\"}",
                Version.class);
    }

    @Test
    public void onlyANewerServerVersionIsOffered() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VersionCtrollerFactory.VerSionController controller =
                VersionCtrollerFactory.createVersionControllerFromFactory(activity);
        int shown = ShadowDialog.getShownDialogs().size();
        controller.checkVersion("1.0", server("1.0"));
        controller.checkVersion("1.1", server("1.0"));
        // 1.10 is newer than 1.9 part by part, even though a plain string comparison would order
        // them the other way.
        controller.checkVersion("1.10", server("1.9"));
        controller.checkVersion("1.0", null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Two offers: 10 beats 9 in the second part, and 1.0.1 has an extra part beyond an
        // otherwise equal 1.0.
        controller.checkVersion("1.9", server("1.10"));
        controller.checkVersion("1.0", server("1.0.1"));
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }
}
