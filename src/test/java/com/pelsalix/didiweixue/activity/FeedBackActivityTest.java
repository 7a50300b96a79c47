/*
 * Drives the feedback screen under Robolectric. fill types content and a phone number, then
 * presses the submit view. Each test checks the latest toast, whether the activity finishes, and
 * the size of the service's feedbacks table. The success path shows that content is trimmed and
 * that the number and the logged-in user's id land in the new row. The refusal path shows that
 * every validation failure leaves the table and the screen unchanged.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppTestBase {

    /**
     * The toast shadow is reset before the click so getTextOfLatestToast reports only what this
     * click produced, not a toast left by an earlier fill.
     */
    private static void fill(FeedBackActivity activity, String content, String phone) {
        ((EditText) activity.findViewById(R.id.feedback_edit)).setText(content);
        ((EditText) activity.findViewById(R.id.feedback_edit_phone)).setText(phone);
        ShadowToast.reset();
        activity.findViewById(R.id.activity_feedback_top_finish).performClick();
    }

    @Test
    public void sendsContentAndMobileAndCloses() {
        String userId = loginAs("zhangsan", "123456").getUserId();
        // Counting rows first keeps the test independent of what other tests stored; the new row
        // is expected at index before, appended at the end.
        int before = service.table("feedbacks").size();
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        fill(activity, "  希望增加离线下载  ", "13812345678");
        // Sending completes later than the click, so the test polls for the success toast before
        // checking isFinishing.
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());

        assertEquals(before + 1, service.table("feedbacks").size());
        JsonObject row = service.table("feedbacks").get(before).getAsJsonObject();
        // The padded input comes back without its surrounding spaces, so the activity trims
        // content before sending.
        assertEquals("希望增加离线下载", row.get("content").getAsString());
        // The phone number is stored under the email key.
        assertEquals("13812345678", row.get("email").getAsString());
        assertEquals(userId, row.get("customerid").getAsString());
    }

    @Test
    public void refusesEmptyContentEmptyNumberAndNumbersOutsideThePattern() {
        int before = service.table("feedbacks").size();
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        // Content made only of spaces counts as empty.
        fill(activity, "   ", "13812345678");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        fill(activity, "内容", "");
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        // None of these numbers fits the accepted pattern, through either its prefix or its length
        // of ten or twelve digits.
        for (String phone : new String[] { "15412345678", "18412345678", "12812345678", "1381234567", "138123456789" }) {
            fill(activity, "内容", phone);
            // The phone is the assertion message, so a failure names which number was let through.
            assertEquals(phone, "请正确填写您的手机", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
        assertEquals(before, service.table("feedbacks").size());
    }
}
