/*
 * Checks the free-course screen against ShelfCityService.getHomePageBook. The first of its lists
 * is the default listing, and the second is shown after free_fire is pressed. Items are compared
 * by product id and in order, read through the list's adapter. Clicking an item must start
 * BookCityDetailActivity with that item's id as the id extra. No login precedes it.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Book;
import com.pelsalix.didiweixue.service.ShelfCityService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FreeActivityTest extends AppTestBase {

    /**
     * Reads ids in adapter order, so the assertions check order as well as membership.
     */
    private static List<String> shownIds(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Book) list.getAdapter().getItem(i)).getProductId());
        }
        return ids;
    }

    private static List<String> ids(List<Book> books) {
        List<String> ids = new ArrayList<String>();
        for (Book book : books) {
            ids.add(book.getProductId());
        }
        return ids;
    }

    @Test
    public void showsNewAndPopularCoursesWithoutLoginAndOpensADetail() {
        // Expected books come straight from ShelfCityService rather than fixed ids, so the test
        // follows whatever data it returns.
        List<List<Book>> expected = new ShelfCityService().getHomePageBook();
        FreeActivity activity = Robolectric.setupActivity(FreeActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.free_list);
        // The adapter appears only once loading ends, and the progress view must be hidden by
        // then.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.free_progress).getVisibility());
        assertEquals(ids(expected.get(0)), shownIds(list));

        // No wait precedes this assertion, so switching listings must update the adapter during
        // the click.
        activity.findViewById(R.id.free_fire).performClick();
        assertEquals(ids(expected.get(1)), shownIds(list));

        // Position 1 of the second listing is expected.get(1).get(1), whose id must be the detail
        // intent's extra.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookCityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(expected.get(1).get(1).getProductId(), detail.getStringExtra("id"));
    }
}
