/*
 * Checks that the exam and quiz screens each show their own title and load a web page whose last
 * path segment carries the logged-in user's id, session id and an OS type, so both screens read
 * the same stored session. Login has to come first because the expected segment embeds the session
 * id that loginAs returns.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OnlineTestActivityTest extends AppTestBase {

    @Test
    public void examAndQuizOpenTheUsersWebPages() {
        UserInfo user = loginAs("zhangsan", "123456");
        // {"userId":"1","sid":"…","osType":"2"}, encoded as one path segment
        String params = "/%7B%22userId%22%3A%221%22%2C%22sid%22%3A%22" + user.getSId() + "%22%2C%22osType%22%3A%222%22%7D";
        // setupActivity runs the full create, start and resume cycle, so the WebView has already
        // been asked to load its URL when the shadow reads it back.
        OnlineTestActivity exam = Robolectric.setupActivity(OnlineTestActivity.class);
        assertEquals("知识考试", ((TextView) exam.findViewById(R.id.web_page_title)).getText().toString());
        assertEquals("http://www.host.example/appLogin/apploginstudy" + params,
                shadowOf((WebView) exam.findViewById(R.id.web_page_webview)).getLastLoadedUrl());

        // The quiz page uses the same encoded segment as the exam page; only the path in front of
        // it differs, appLoginpreview instead of apploginstudy.
        KnowledgeQuesActivity quiz = Robolectric.setupActivity(KnowledgeQuesActivity.class);
        assertEquals("知识竞猜", ((TextView) quiz.findViewById(R.id.web_page_title)).getText().toString());
        assertEquals("http://www.host.example/appLogin/appLoginpreview" + params,
                shadowOf((WebView) quiz.findViewById(R.id.web_page_webview)).getLastLoadedUrl());
    }
}
