/*
 * Opens AboutMeActivity and checks two things: the phone icon starts an ACTION_CALL intent for the
 * service number, and the back view finishes the screen.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutMeActivityTest extends AppTestBase {

    @Test
    public void phoneIconCallsTheServiceNumberAndBackCloses() {
        AboutMeActivity activity = Robolectric.setupActivity(AboutMeActivity.class);
        activity.findViewById(R.id.phonenumber).performClick();
        // Robolectric only records the started intent, so no call is placed; the test reads its
        // action and tel: data.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
