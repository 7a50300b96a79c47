/*
 * Exercises DownloadManager through three tasks against local HTTP servers and records each
 * callback as a string in calls. task wraps a DownloadModel around a callback that logs progress,
 * success and failure. The test then checks three cases: a stale partial file is fully rewritten,
 * a 404 fails and leaves no file, and a task stopped after its connection was accepted reports
 * nothing and writes nothing.
 */
package com.jg.zz.Download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelsalix.didiweixue.AppTestBase;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Download tasks: results on the main thread, stop by id, a server that ignores the resume range. */
public class DownloadManagerTest extends AppTestBase {
    /**
     * Callback log in arrival order, e.g. "loading 5/5" then "success 2.pdf"; it is cleared
     * between cases.
     */
    private final List<String> calls = new ArrayList<String>();

    private DownloadModel task(String id, String url, File target) {
        return new DownloadModel(id, url, target.getPath(), true, true, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                calls.add("loading " + current + "/" + total);
            }

            @Override
            public void onSuccess(ResponseInfo<File> info) {
                calls.add("success " + info.result.getName());
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                calls.add("failure " + e.getExceptionCode());
            }
        });
    }

    @Test
    public void resultsFailuresAndStoppedTasks() throws Exception {
        DownloadManager manager = DownloadManagerFactory.createDownloadManager(RuntimeEnvironment.getApplication());
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        byte[] pdf;
        // The expected bytes are fetched directly, so the downloaded file can be compared byte for
        // byte.
        try (InputStream in = new URL(service.fileUrl("chapter2.pdf")).openStream()) {
            pdf = in.readAllBytes();
        }
        // a partial file from an earlier try: the service ignores the range, so it is rewritten whole
        File target = new File(dir, "2.pdf");
        Files.write(target.toPath(), new byte[] { 1, 2, 3 });
        manager.addDownloadTask(task("2", service.fileUrl("chapter2.pdf"), target));
        waitFor(() -> calls.contains("success 2.pdf"));
        // Success is the last entry, so the entry before it must be the final progress report,
        // with current equal to total.
        assertEquals("loading " + pdf.length + "/" + pdf.length, calls.get(calls.size() - 2));
        assertArrayEquals(pdf, Files.readAllBytes(target.toPath()));

        calls.clear();
        File missing = new File(dir, "x.pdf");
        manager.addDownloadTask(task("x", service.fileUrl("none.pdf"), missing));
        waitFor(() -> calls.contains("failure 404"));
        // A failed download must not leave a file behind, not even an empty one.
        assertFalse(missing.exists());

        // a server that answers only after the task was stopped: no call, no file
        calls.clear();
        File stopped = new File(dir, "9.pdf");
        // Port 0 picks a free port; a backlog of 1 is enough for the single connection the task
        // makes.
        try (ServerSocket late = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            manager.addDownloadTask(task("9", "http://127.0.0.1:" + late.getLocalPort() + "/f", stopped));
            try (Socket client = late.accept()) {
                // The stop happens after the connection is accepted but before any byte of the
                // response is sent.
                manager.stopDownloadTask("9");
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: 3\r\n\r\nabc".getBytes("UTF-8"));
                // Limits each read below to 10 s; a timeout throws and fails the test.
                client.setSoTimeout(10000);
                InputStream in = client.getInputStream();
                // Reads until the downloader closes its end, so the connection is over before the
                // checks run.
                while (in.read() >= 0) {
                }
            }
        }
        waitFor(() -> true);
        // Compared with an empty list, so even a single progress report fails this check.
        assertEquals(new ArrayList<String>(), calls);
        assertFalse(stopped.exists());
    }
}
