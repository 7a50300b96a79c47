/*
 * Checks the general question circle. Every listed question has product id "0", a short page shows
 * the no-more footer, a row opens its detail, and the ask button opens the comment screen for
 * product "0".
 */
package com.jg.zz.MicroInteraction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.ShareCommentActivity;
import com.pelsalix.didiweixue.activity.SharedDetailActivity;
import com.pelsalix.didiweixue.model.Share;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MicroInterationActivityTest extends AppTestBase {

    @Test
    public void generalQuestionCircleListsAsksAndOpensQuestions() {
        loginAs("zhangsan", "123456");
        MicroInterationActivity activity = Robolectric.setupActivity(MicroInterationActivity.class);
        ListView list = activity.findViewById(R.id.micro_interation_listview);
        // More than two entries means at least one question besides the header and the footer.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // Positions 1 to questions are data rows; 0 is the header and questions + 1 is the footer.
        int questions = list.getAdapter().getCount() - 2;
        for (int i = 1; i <= questions; i++) {
            assertEquals("0", ((Share) list.getAdapter().getItem(i)).getProductId());
        }

        // a short page: the footer says there is no more and tapping it loads nothing
        ViewGroup footer = (ViewGroup) ((ViewGroup) list.getAdapter().getView(questions + 1, null, list)).getChildAt(0);
        assertEquals("没有更多了", ((TextView) footer.getChildAt(1)).getText().toString());
        footer.performClick();
        assertEquals("没有更多了", ((TextView) footer.getChildAt(1)).getText().toString());

        // Position 1 is the first question, because the header takes position 0.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(((Share) list.getAdapter().getItem(1)).getId(), ((Share) open.getSerializableExtra("share")).getId());

        activity.findViewById(R.id.micro_interation_ask).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareCommentActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("0", ask.getStringExtra("productId"));
    }
}
