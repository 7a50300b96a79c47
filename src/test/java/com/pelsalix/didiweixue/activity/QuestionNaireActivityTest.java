/*
 * Exercises the questionnaire list. The default tab binds a QuestionNaireAdapter with one row per
 * pending questionnaire, and the row's button text tells an open questionnaire from a missed one.
 * Clicking the done tab swaps the same ListView to a QuestionNaireLookAdapter of answered ones
 * with their time. Rows are built directly through getView with no recycled view, so their text is
 * read without laying out the list.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.adapter.QuestionNaireAdapter;
import com.pelsalix.didiweixue.adapter.QuestionNaireLookAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuestionNaireActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOpenMissedAndAnsweredQuestionnaires() {
        loginAs("zhangsan", "123456");
        QuestionNaireActivity activity = Robolectric.setupActivity(QuestionNaireActivity.class);
        ListView list = activity.findViewById(R.id.questionnaire_listview);
        // The list is filled after an asynchronous reply, and the adapter stays null until then.
        waitFor(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter() instanceof QuestionNaireAdapter);
        assertEquals(2, list.getAdapter().getCount());
        View open = list.getAdapter().getView(0, null, list);
        assertEquals("员工满意度调查", text(open, R.id.item_test_title));
        assertEquals("开始问卷", text(open, R.id.item_test_btnbegin));
        // The second row is a questionnaire the user missed, so its button carries the missed
        // label instead of the start label.
        assertEquals("缺席问卷", text(list.getAdapter().getView(1, null, list), R.id.item_test_btnbegin));

        // Switching tabs replaces the adapter on the same ListView at once, with no further wait.
        activity.findViewById(R.id.questionnaire_tab_done).performClick();
        assertTrue(list.getAdapter() instanceof QuestionNaireLookAdapter);
        assertEquals(1, list.getAdapter().getCount());
        View done = list.getAdapter().getView(0, null, list);
        assertEquals("食堂意见征集", text(done, R.id.item_testlook_title));
        assertEquals("问卷时间:2014-10-31", text(done, R.id.item_testlook_examtime));
    }

}
