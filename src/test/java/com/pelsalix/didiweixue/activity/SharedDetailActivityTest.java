/*
 * Tests the question detail screen reached from the share circle tab. A search narrows the list to
 * one question, and clicking it starts the detail screen with its title, content, author line,
 * status, picture grid and replies. Replying needs a login and non-blank text, and the reply is
 * appended to the list. Only the asker of an unsolved question sees the set-best control on
 * replies; confirming it marks the question solved and shows the best badge on that reply.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A question with its pictures and replies: replying and picking the best answer. */
public class SharedDetailActivityTest extends AppTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView replies(SharedDetailActivity activity) {
        return (ListView) activity.findViewById(R.id.shared_detail_replies);
    }

    /**
     * Builds the reply row fresh from the adapter, so it reflects the adapter's current data
     * rather than a recycled view.
     */
    private static View reply(SharedDetailActivity activity, int position) {
        ListView list = replies(activity);
        return list.getAdapter().getView(position, null, list);
    }

    /** Searches the share circle tab for the key and opens the first question found. */
    private static SharedDetailActivity open(String key) {
        // Index 2 selects the share circle tab of the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", "2")).setup().get();
        ListView list = (ListView) main.findViewById(R.id.fragment_test_popular_listview);
        // The unfiltered first page has ten questions, and the search runs only after it has
        // arrived, so the later count of one comes from the search.
        waitFor(() -> list.getAdapter().getCount() == 10);
        ((EditText) main.findViewById(R.id.fragment_share_key)).setText(key);
        main.findViewById(R.id.fragment_share_search).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Clicking the only result starts the detail screen, and the captured intent is used to
        // build it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SharedDetailActivity activity = Robolectric.buildActivity(SharedDetailActivity.class, intent).setup().get();
        // The detail screen is returned only after its replies have loaded, which shows as the
        // no-reply view being gone and the adapter having rows.
        waitFor(() -> activity.findViewById(R.id.shared_detail_no_reply).getVisibility() == View.GONE
                && replies(activity).getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void theAskerRepliesAndMarksTheBestAnswer() {
        loginAs("zhangsan", "123456");
        SharedDetailActivity activity = open("考勤");
        View root = activity.getWindow().getDecorView();
        assertEquals("考勤", text(root, R.id.shared_detail_title));
        assertEquals("公司的考勤制度在哪里可以看到？", text(root, R.id.shared_detail_content));
        // The info line joins the asker's name and the posting time with two spaces.
        assertEquals("zhangsan  2015-03-03 11:12", text(root, R.id.shared_detail_info));
        assertEquals("未解决", text(root, R.id.shared_detail_status));
        // The question carries two pictures in the grid.
        assertEquals(2, ((GridView) activity.findViewById(R.id.fragment_shared_img_gridview)).getAdapter().getCount());
        assertEquals(1, replies(activity).getAdapter().getCount());
        assertEquals("在企业门户的制度栏目里。", text(reply(activity, 0), R.id.comment_comment_content));

        ((EditText) activity.findViewById(R.id.comment_content_edit)).setText("谢谢，找到了");
        activity.findViewById(R.id.submit_comment).performClick();
        // A reply is added asynchronously and appended after the existing one, so the wait is on
        // the count reaching two.
        waitFor(() -> replies(activity).getAdapter().getCount() == 2);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("谢谢，找到了", text(reply(activity, 1), R.id.comment_comment_content));
        assertEquals("zhangsan", text(reply(activity, 1), R.id.comment_comment_name));

        View first = reply(activity, 0);
        // As the asker of an unsolved question, zhangsan sees the set-best control on a reply.
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_share_reply_set_best).getVisibility());
        first.findViewById(R.id.item_share_reply_set_best).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn1 confirms the dialog; the status and the badge update only after the service
        // replies, which is why both are waited for.
        dialog.findViewById(R.id.btn1).performClick();
        waitFor(() -> "已解决".equals(text(root, R.id.shared_detail_status)));
        waitFor(() -> reply(activity, 0).findViewById(R.id.item_share_reply_best).getVisibility() == View.VISIBLE);
        // Once the question is solved, the set-best control is hidden even on the reply that was
        // chosen.
        assertEquals(View.GONE, reply(activity, 0).findViewById(R.id.item_share_reply_set_best).getVisibility());
    }

    @Test
    public void onlyTheAskerOfAnOpenQuestionMayPickAndRepliesNeedLoginAndText() {
        // Opened without a login, so replying must be refused before anything is sent and the
        // login screen started.
        SharedDetailActivity loggedOut = open("视频播放");
        ((EditText) loggedOut.findViewById(R.id.comment_content_edit)).setText("每月一次");
        loggedOut.findViewById(R.id.submit_comment).performClick();
        assertEquals("您尚未登录，不能回复", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        loginAs("lisi", "123456");
        // lisi is not the asker of this question, so the set-best control stays hidden even though
        // the question is unsolved.
        SharedDetailActivity other = open("客户分类");
        assertEquals("未解决", text(other.getWindow().getDecorView(), R.id.shared_detail_status));
        assertEquals(View.GONE, reply(other, 0).findViewById(R.id.item_share_reply_set_best).getVisibility());
        ((EditText) other.findViewById(R.id.comment_content_edit)).setText("  ");
        other.findViewById(R.id.submit_comment).performClick();
        // Whitespace-only text counts as empty.
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());

        loginAs("zhangsan", "123456");
        // On an already solved question even the asker gets no set-best control, and the best
        // badge shows only on the chosen reply, here the second.
        SharedDetailActivity solved = open("应急预案");
        assertEquals("已解决", text(solved.getWindow().getDecorView(), R.id.shared_detail_status));
        assertEquals(View.GONE, reply(solved, 0).findViewById(R.id.item_share_reply_best).getVisibility());
        assertEquals(View.VISIBLE, reply(solved, 1).findViewById(R.id.item_share_reply_best).getVisibility());
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, reply(solved, i).findViewById(R.id.item_share_reply_set_best).getVisibility());
        }
    }
}
