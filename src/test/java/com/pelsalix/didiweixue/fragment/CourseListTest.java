/*
 * Tests for MainActivity's online course list (tab "0") and course search (tab "1"), run against
 * AppTestBase's fake `service` data. The helpers read the XListView through its
 * HeaderViewListAdapter. rows counts only the wrapped course adapter, and gives -1 until an
 * adapter is set, so waitFor can poll for a page. footer reaches the load-more footer's contents
 * so its text can be read or it can be clicked. star turns a row's star image back into the
 * drawable resource it was made from.
 */
package com.pelsalix.didiweixue.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.BookCityDetailActivity;
import com.pelsalix.didiweixue.activity.DetailGoodActivity;
import com.pelsalix.didiweixue.activity.MainActivity;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course list and search tabs of MainActivity. */
public class CourseListTest extends AppTestBase {

    /**
     * The "index" extra selects which tab MainActivity shows. buildActivity(...).setup() runs it
     * through create, start and resume.
     */
    private static MainActivity tab(String index) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", index)).setup().get();
    }

    private static int rows(ListView list) {
        // -1 means "not loaded yet" and 0 means "loaded but empty", so a wait for 0 rows can't
        // pass early. The wrapped adapter leaves out the header and footer views.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The footer's content (progress, hint) of an XListView. */
    private static ViewGroup footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the last position of the header/footer adapter. Its first child holds the
        // progress view and, at child 1, the hint text.
        return (ViewGroup) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int star(View row, int id) {
        // getCreatedFromResId gives the drawable's source resource id, so a star can be compared
        // with R.drawable.bg_star_01 and the like.
        return shadowOf(((ImageView) row.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void onlineCoursesPageWithLoadMoreAndOpenDetailOrCategories() {
        loginAs("zhangsan", "123456");
        MainActivity activity = tab("0");
        ListView list = (ListView) activity.findViewById(R.id.home_page_listview);
        // The first page holds 10 courses.
        waitFor(() -> rows(list) == 10);
        // Position 1, not 0, is the first course, because the list's header takes position 0.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("高效沟通技巧", text(first, R.id.item_popular_book_bookname));
        assertEquals("王明", text(first, R.id.item_popular_book_author));
        assertEquals("1260", text(first, R.id.item_popular_count));
        assertEquals("12", text(first, R.id.item_popular_share_count));
        assertEquals(R.drawable.bg_star_01, star(first, R.id.item_popular_book_imageView4));
        assertEquals(R.drawable.bg_star_02, star(first, R.id.item_popular_book_imageView5));

        // Clicking the footer loads the next page. 10 rows growing to 12 means page two held only
        // 2 courses, so the hint must then say there is no more.
        footer(list).performClick();
        waitFor(() -> rows(list) == 12);
        assertEquals("没有更多了", ((TextView) footer(list).getChildAt(1)).getText().toString());

        // The position and id are 1, so the first course is opened. The detail intent carries that
        // course's id "1" and its review count "12".
        list.performItemClick(first, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookCityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("12", detail.getStringExtra("ReviewCount"));

        activity.findViewById(R.id.home_page_category).performClick();
        assertEquals(DetailGoodActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineCoursesShowTheServersErrorText() {
        UserInfo user = loginAs("zhangsan", "123456");
        // The session id is replaced with "expired" and stored back into GetUserInfo before the
        // tab is built, so the list request goes out with it. The error text the server sends back
        // must then appear in the failure panel.
        user.setSId("expired");
        GetUserInfo.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(user);
        MainActivity activity = tab("0");
        View panel = activity.findViewById(R.id.activity_shelf_progressbar);
        waitFor(() -> panel.findViewById(R.id.msg_get_fail_lin).getVisibility() == View.VISIBLE);
        assertEquals("登录已失效，请重新登录", text(panel, R.id.msg_get_fail_reason));
    }

    @Test
    public void searchShowsTheCountAndTheMatchingCourses() {
        MainActivity activity = tab("1");
        ListView list = (ListView) activity.findViewById(R.id.search_listview);
        ((EditText) activity.findViewById(R.id.search_edit)).setText(" 管理 ");
        // The fake service's row is edited in place. The finally block puts the cover back so the
        // other tests still see product 3 with a picture.
        JsonObject second = service.where("products", "productId", "3").get(0).getAsJsonObject();
        second.remove("picture");
        try {
            activity.findViewById(R.id.search_btn).performClick();
            // Five courses match the trimmed key "管理".
            waitFor(() -> rows(list) == 5);
            // a recycled row that showed a cover shows none for a course without one
            assertNull(coverOnReuse(list, 1, 2, R.id.item_popular_book_img));
        } finally {
            // The cover must be restored even when an assertion above fails, or later tests would
            // see the changed row.
            second.addProperty("picture", "course_cover.png");
        }
        View first = list.getAdapter().getView(1, null, list);
        // The total count is shown in the first result row.
        assertEquals("共5条", text(first, R.id.search_result_size));
        // Positions 1 to 5 skip the header.
        for (int i = 1; i <= 5; i++) {
            assertTrue(text(list.getAdapter().getView(i, null, list), R.id.item_popular_book_bookname).contains("管理"));
        }
        assertEquals("没有更多了", ((TextView) footer(list).getChildAt(1)).getText().toString());
    }

    @Test
    public void searchRefusesAnEmptyNameAndShowsWhenNothingMatches() {
        MainActivity activity = tab("1");
        ListView list = (ListView) activity.findViewById(R.id.search_listview);
        TextView empty = (TextView) activity.findViewById(R.id.search_empty);
        EditText edit = (EditText) activity.findViewById(R.id.search_edit);
        // A key of blanks only counts as empty, since the search trims it (" 管理 " above still
        // matched). Only a toast is shown.
        edit.setText("   ");
        activity.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());

        edit.setText("量子力学");
        activity.findViewById(R.id.search_btn).performClick();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有找到与“量子力学”相关的课程", empty.getText().toString());
        // An empty result still sets an adapter, so rows gives 0 rather than -1.
        assertEquals(0, rows(list));
    }
}
