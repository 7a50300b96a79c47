/*
 * Opens the chapter detail screen through the first row of course 1's chapter list in
 * BookCityFragmentTest, then checks its texts, its strip of pictures and the full-screen picture
 * dialog. selectedDot finds which dot of the dialog's indicator is drawn with bg_carousel_01, so
 * the test can follow the pager as its page changes.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.fragment.BookCityFragmentTest;
import com.pelsalix.didiweixue.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The chapter detail screen, reached from the chapter list. */
public class BookCityItemActivityTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last index whose background came from bg_carousel_01, or -1 when none did. With
     * one marked dot, that index is the current page.
     */
    private static int selectedDot(ViewGroup dots) {
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.bg_carousel_01) {
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void showsTheChapterAndItsPicturesFullScreen() {
        ListView list = BookCityFragmentTest.chapters("1");
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The list's context is the activity that hosts it, and the intent it started last is the
        // one for this screen.
        Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        BookCityItemActivity activity = Robolectric.buildActivity(BookCityItemActivity.class, open).setup().get();
        assertEquals("高效沟通技巧", text(activity, R.id.activity_bookcity_item_top_title));
        assertEquals("01.", text(activity, R.id.activity_bookcity_item_chapter));
        assertEquals("第一讲 沟通的基本原则", text(activity, R.id.activity_bookcity_item_chaptername));
        assertEquals("1.2M", text(activity, R.id.activity_bookcity_item_size));
        assertEquals("     《第一讲 沟通的基本原则》内容介绍：", text(activity, R.id.activity_bookcity_item_title));
        assertEquals("本节讲解沟通的基本原则。", text(activity, R.id.activity_bookcity_item_content).trim());

        HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.activity_bookcity_item_listview);
        assertEquals(2, strip.getChildCount());
        // The second picture must start at least 30 pixels to the right of where the first one
        // ends, which checks the strip's spacing.
        assertTrue(strip.getChildAt(1).getLeft() >= strip.getChildAt(0).getRight() + 30);
        // Tapping picture 1 opens the dialog on that picture, so the pager starts at item 1 and
        // dot 1 is marked. Moving to item 0 must move the mark as well.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pictrue_dialog_viewpager);
        ViewGroup dots = (ViewGroup) dialog.findViewById(R.id.pictrue_dialog_docs);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, dots.getChildCount());
        assertEquals(1, selectedDot(dots));
        pager.setCurrentItem(0);
        assertEquals(0, selectedDot(dots));
        // Idling runs the pending layout, so the pager's first child is in place before it is
        // clicked. The click must then close the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }
}
