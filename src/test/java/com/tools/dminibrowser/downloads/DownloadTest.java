/*
 * Runs a real download end to end against a local HTTP server started for each test. The server
 * sends clip.mp4 in two halves of 10000 bytes and holds the second half on a latch. That pause
 * lets the first test catch the list's progress bar at 50, then release the rest and check the
 * file, its row and its database record. The second test calls the downloader directly on a path
 * the server has no handler for. It expects a null path, no file and no record.
 */
package com.tools.dminibrowser.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.manager.DatabaseHelper;
import ads.manager.DownloadRecordDao;
import lib.common.DownloadDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private HttpServer server;
    /**
     * Counted down once to release the second half. Each test instance gets a fresh latch, so
     * every test has its own gate.
     */
    private final CountDownLatch secondHalf = new CountDownLatch(1);

    @Before
    public void serveAFile() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // clip.mp4 arrives in two halves; the second waits until the test lets it go.
        server.createContext("/files/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // All 20000 bytes are declared up front, so after the first half the progress is
            // 10000/20000 = 50 percent.
            exchange.sendResponseHeaders(200, 20000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[10000]);
                out.flush();
                // Waits at most 10 seconds, so the response still ends if a test never releases
                // it.
                secondHalf.await(10, TimeUnit.SECONDS);
                out.write(new byte[10000]);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Releasing the latch before stopping unblocks a handler that is still holding the second
        // half.
        secondHalf.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static DownloadDialog downloader(DownloadDialog.Listener listener) {
        return new DownloadDialog.Builder().setContext(Files.context()).setShowProgress(true).setListener(listener).build();
    }

    @Test
    public void downloadArrivesAndTheListShowsItsProgressThenTheFile() {
        DownloadFileActivity activity = Robolectric.buildActivity(DownloadFileActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_download);
        // the page in the browser's tab offers the file
        MainActivity.tabFragments.clear(); // the tabs of earlier tests' screens
        Robolectric.buildActivity(MainActivity.class).setup();
        WebView page = MainActivity.tabFragments.get(0).getAgentWeb().getWebCreator().get();
        // Starts the download the way the page would, through the WebView's download listener. It
        // passes an empty user agent and content disposition and a length of 20000 bytes.
        shadowOf(page).getDownloadListener().onDownloadStart(url("/files/clip.mp4"), "", "", "video/mp4", 20000);

        MainLoop.waitFor(() -> {
            ProgressBar progress = Files.row(list, 0).findViewById(R.id.pb_download);
            return progress.getVisibility() == View.VISIBLE && progress.getProgress() == 50;
        });

        // The rest is sent only after 50 percent has been seen. The bar then hides and the row
        // shows the finished file.
        secondHalf.countDown();
        MainLoop.waitFor(() -> Files.row(list, 0).findViewById(R.id.pb_download).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("clip.mp4", ((android.widget.TextView) Files.row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(20000, new File(Files.folder(), "clip.mp4").length());
        try (Cursor records = DownloadRecordDao.query(DatabaseHelper.getInstance(Files.context()).getDatabase())) {
            assertTrue(records.moveToNext());
            assertEquals("clip.mp4", records.getString(records.getColumnIndex("name")));
            assertEquals(20000, records.getLong(records.getColumnIndex("size")));
        }
    }

    @Test
    public void failedDownloadLeavesNoFileAndNoRecord() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] result = {"not called"};
        // The listener receives the URL and the resulting path. The array cell lets the lambda
        // record the path, and its starting text shows whether the callback ran at all.
        downloader((url, path) -> {
            result[0] = path;
            done.countDown();
        }).startDownload(url("/files/missing.zip"));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A failed download reports a null path.
        assertNull(result[0]);
        assertFalse(new File(Files.folder(), "missing.zip").exists());
        try (Cursor records = DownloadRecordDao.query(DatabaseHelper.getInstance(Files.context()).getDatabase())) {
            while (records.moveToNext()) {
                assertFalse("missing.zip".equals(records.getString(records.getColumnIndex("name"))));
            }
        }
    }
}
