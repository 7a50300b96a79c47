/*
 * Checks the exam report list, and what the report and questionnaire screens do when the server
 * rejects the session. A valid login yields rows with a title, a start time and a hand-in time,
 * and a row without a start time shows a placeholder. A stale session id yields a toast and leaves
 * the list with no adapter, and the questionnaire screen also writes the message into its empty
 * view.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReportActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersExamReports() {
        loginAs("zhangsan", "123456");
        ReportActivity activity = Robolectric.setupActivity(ReportActivity.class);
        ListView list = activity.findViewById(R.id.report_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("安全知识考试", text(first, R.id.item_testlook_title2));
        assertEquals("考试时间：2014-12-10 09:00", text(first, R.id.item_testlook_examtime2));
        assertEquals("交卷时间:2014-12-10 10:00", text(first, R.id.item_testlook_endtime2));
        // The second report has no exam time, so its row falls back to the 无 text rather than a
        // blank.
        assertEquals("考试时间：无", text(list.getAdapter().getView(1, null, list), R.id.item_testlook_examtime2));
    }

    @Test
    public void staleSessionRepliesAreShownNotListed() {
        UserInfo user = loginAs("zhangsan", "123456");
        // Overwriting the stored session id after a valid login keeps the user logged in locally
        // while the service no longer accepts the id.
        user.setSId("stale");
        GetUserInfo.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(user);

        ReportActivity reports = Robolectric.setupActivity(ReportActivity.class);
        // Only the toast shows that the reply came back, so it is the wait condition; the adapter
        // check after it then proves nothing was bound.
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) reports.findViewById(R.id.report_listview)).getAdapter());

        // Resetting clears the report screen's toast, so the next wait can only be satisfied by
        // the questionnaire screen's own toast.
        ShadowToast.reset();
        QuestionNaireActivity questionnaires = Robolectric.setupActivity(QuestionNaireActivity.class);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) questionnaires.findViewById(R.id.questionnaire_listview)).getAdapter());
        assertEquals("登录已失效，请重新登录",
                ((TextView) questionnaires.findViewById(R.id.questionnaire_empty)).getText().toString());
    }
}
