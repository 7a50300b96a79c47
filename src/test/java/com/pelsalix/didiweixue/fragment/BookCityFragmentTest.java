/*
 * Tests the chapter list inside the course detail screen. Each row's download area starts, pauses
 * and resumes a download whose state shows in the row text and is stored as a Chapter row in the
 * app's database. Tapping a row opens the chapter by type: video chapters stream from the service
 * URL until downloaded and then play the local file, while PDF chapters refuse to open until
 * downloaded and then open in the reader. Files go to BookTown/DownLoad/<course>/<chapterId>.<ext>
 * under the files directory, and the tall-screen qualifier keeps the rows used here laid out as
 * list children.
 */
package com.pelsalix.didiweixue.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.CyPlayer.CyVideoPlayerActivity;
import com.CyPlayer.VideoViewParams;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.google.gson.JsonObject;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.BookCityDetailActivity;
import com.pelsalix.didiweixue.activity.MyApplication;
import com.pelsalix.didiweixue.model.Chapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The chapter list of a course (detail tab 0): download, pause, open by type, chapter detail. */
@Config(qualifiers = "h1200dp")
public class BookCityFragmentTest extends AppTestBase {

    /**
     * Builds the detail screen for the course id and waits until the chapter list exists and has
     * laid-out rows; the list is looked up again after the wait because it may not exist when the
     * screen is first set up.
     */
    public static ListView chapters(String courseId) {
        Activity activity = Robolectric.buildActivity(BookCityDetailActivity.class,
                new Intent().putExtra("id", courseId)).setup().get();
        waitFor(() -> {
            ListView list = (ListView) activity.findViewById(R.id.fragment_bookcity_listview);
            return list != null && list.getChildCount() > 0;
        });
        return (ListView) activity.findViewById(R.id.fragment_bookcity_listview);
    }

    static String status(View row) {
        return ((TextView) row.findViewById(R.id.download_status)).getText().toString();
    }

    /**
     * Reads the stored Chapter by id from the app's database, where status and progress are
     * persisted.
     */
    static Chapter saved(String id) throws Exception {
        return MyApplication.getInstance().getDbUtils().findById(Chapter.class, id);
    }

    /** Downloads the chapter of the row and waits until the row shows 已完成. */
    public static void download(View row) {
        // The click switches the row to downloading synchronously; completion arrives later
        // through the main looper.
        row.findViewById(R.id.loading_linll).performClick();
        assertEquals("正在下载", status(row));
        waitFor(() -> "已完成".equals(status(row)));
    }

    public static Intent open(View row) {
        row.findViewById(R.id.commen_item_rell).performClick();
        // The row's context is the hosting activity, so its next started intent is the one the tap
        // produced.
        return shadowOf((Activity) row.getContext()).getNextStartedActivity();
    }

    /**
     * An empty name yields the course directory itself.
     */
    static File downloaded(String course, String name) {
        return new File(MyApplication.getInstance().getFilesDir(), "BookTown/DownLoad/" + course + "/" + name);
    }

    @Test
    public void downloadPausesResumesAndKeepsStateInRowAndSqlite() throws Exception {
        View row = chapters("1").getChildAt(0);
        assertEquals("下载", status(row));
        row.findViewById(R.id.loading_linll).performClick();
        assertEquals("正在下载", status(row));
        // run the main thread only until the URL has arrived and the task is queued, then pause
        while (!downloaded("1", "").exists()) {
            // The main looper is stepped one task at a time so the pause click lands after the
            // task is queued but before the download can finish; sleeping while the looper is idle
            // lets background threads make progress.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        row.findViewById(R.id.loading_linll).performClick();
        // The sleep gives background work time to stop before the queued main-thread updates are
        // run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已暂停", status(row));
        // A paused chapter stores status 0, and a freshly built list reads it back as paused.
        assertEquals(0, saved("1").getStatus());
        assertEquals("已暂停", status(chapters("1").getChildAt(0)));

        download(row);
        // A finished chapter stores status 3 with progress 100.
        assertEquals(3, saved("1").getStatus());
        assertEquals(100, saved("1").getProgress());
        assertTrue(downloaded("1", "1.jgc").length() > 65536);
        assertEquals("已完成", status(chapters("1").getChildAt(0)));
    }

    @Test
    public void redrawingADownloadingRowDoesNotStartItAgain() throws Exception {
        ListView list = chapters("1");
        View row = list.getChildAt(0);
        row.findViewById(R.id.loading_linll).performClick();
        // getView with no recycled view redraws the chapter's row as a list refresh would, while
        // its download is still running.
        list.getAdapter().getView(0, null, list);
        // every address asked for has come back before the main thread queues a task
        Thread.sleep(500);
        // a second task for the chapter would stop the first, whose row then never completes
        waitFor(() -> "已完成".equals(status(row)));
    }

    @Test
    public void failingUrlShowsToastAndReturnsToDownload() throws Exception {
        // Chapter 3's video URL is changed to missing.mp4 so its download fails, and the finally
        // block restores it so later tests see the usual URL.
        JsonObject video = service.where("chapters", "chapterId", "3").get(0).getAsJsonObject();
        video.addProperty("chapterVideoUrl", "missing.mp4");
        try {
            View row = chapters("1").getChildAt(2);
            ShadowToast.reset();
            row.findViewById(R.id.loading_linll).performClick();
            waitFor(() -> "下载".equals(status(row)));
            assertEquals("对不起，课程下载出现未知异常，请检查网络状态", ShadowToast.getTextOfLatestToast());
            // A failed download stores status -1 and leaves no file behind, while the row returns
            // to the download label.
            assertEquals(-1, saved("3").getStatus());
            assertTrue(!downloaded("1", "3.mp4").exists());
        } finally {
            video.addProperty("chapterVideoUrl", "chapter3.mp4");
        }
    }

    @Test
    public void videoChapterStreamsUntilDownloadedThenPlaysTheLocalFile() {
        View row = chapters("1").getChildAt(2);
        // Before downloading, opening a video passes the service URL inside the VideoViewParams
        // extra.
        Intent stream = open(row);
        assertEquals(CyVideoPlayerActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals(service.fileUrl("chapter3.mp4"),
                ((VideoViewParams) stream.getSerializableExtra("VideoViewParam")).videoPath);

        download(row);
        File local = downloaded("1", "3.mp4");
        assertTrue(local.length() > 0);
        // After the download, the same tap passes the local file path instead.
        assertEquals(local.getPath(), ((VideoViewParams) open(row).getSerializableExtra("VideoViewParam")).videoPath);
    }

    @Test
    public void pdfChapterOpensTheDownloadedFileInTheReader() throws Exception {
        View row = chapters("1").getChildAt(1);
        ShadowToast.reset();
        open(row);
        // A PDF chapter that is not downloaded starts nothing and only shows a toast.
        assertEquals("该课件需要下载后才能打开", ShadowToast.getTextOfLatestToast());

        download(row);
        Intent pdf = open(row);
        assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
        File local = downloaded("1", "2.pdf");
        // The reader receives the local file as the intent's data Uri.
        assertEquals(local.getPath(), pdf.getData().getPath());
        // ISO-8859-1 maps each byte to one character, so the %PDF- header check sees the raw bytes
        // unchanged.
        assertTrue(new String(Files.readAllBytes(local.toPath()), "ISO-8859-1").startsWith("%PDF-"));
    }
}
