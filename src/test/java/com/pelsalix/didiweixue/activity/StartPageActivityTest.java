/*
 * Tests the first-run guide. With no stored user it shows a three-page pager whose start button
 * appears only on the last page; that button opens the main tab host and finishes the guide. With
 * a stored user it goes straight to the main tab host and leaves the pager hidden. Pages are found
 * by the drawable of their image, because the pager holds only its attached children, in no fixed
 * order.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jg.zz.MainTabHost.activity_fragment.MainTabHostActivity;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartPageActivityTest extends AppTestBase {

    /** The page of the pager showing the given guide picture. */
    private static View page(ViewPager pager, int drawable) {
        // Only pages the pager has created as children are searched; a page outside its offscreen
        // range is absent and fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ImageView image = (ImageView) child.findViewById(R.id.image);
            if (shadowOf(image.getDrawable()).getCreatedFromResId() == drawable) {
                return child;
            }
        }
        throw new AssertionError("no page for " + drawable);
    }

    @Test
    public void guideShowsThreePagesAndTheLastOneStartsTheMainScreen() {
        StartPageActivity activity = Robolectric.setupActivity(StartPageActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // The pager adds its page views during layout, so the search waits until at least one
        // child exists.
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals(View.GONE, page(pager, R.drawable.oneguid).findViewById(R.id.page_start_btn).getVisibility());

        // Jumping to the last page without animation makes the pager create the second and third
        // pages, which the two lookups below need.
        pager.setCurrentItem(2, false);
        waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(View.GONE, page(pager, R.drawable.twoguid).findViewById(R.id.page_start_btn).getVisibility());
        Button start = (Button) page(pager, R.drawable.threeguid).findViewById(R.id.page_start_btn);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals("立即体验", start.getText().toString());

        start.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedUserSkipsTheGuide() {
        loginAs("zhangsan", "123456");
        // After login the stored user makes the activity forward during setup, before the pager is
        // ever shown.
        StartPageActivity activity = Robolectric.setupActivity(StartPageActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
    }
}
