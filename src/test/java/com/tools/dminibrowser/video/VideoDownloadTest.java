/*
 * Checks the player's download button against a local HTTP server. The button asks for storage
 * permission and, once it is granted, saves the video into DMiniBrowserApp.downloadDirectory and
 * is then disabled. A file of the same name already there disables the button from the start.
 * serveAVideo starts the JDK HttpServer on a free port before each test and registers its url with
 * the MediaPlayer shadow, and stop shuts the server down afterwards. The download runs over a real
 * socket, so the test waits with MainLoop.waitFor rather than a fixed idle.
 */
package com.tools.dminibrowser.video;

import static com.tools.dminibrowser.video.Player.click;
import static com.tools.dminibrowser.video.Player.intent;
import static com.tools.dminibrowser.video.Player.media;
import static com.tools.dminibrowser.video.Player.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.video.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private HttpServer server;
    private String video;

    @Before
    public void serveAVideo() throws Exception {
        // Port 0 lets the system pick a free port; the url below reads back the port it bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/videos/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // Declaring 30000 as the length up front sends a fixed-length body, so the saved file
            // can be checked for exactly 30000 bytes.
            exchange.sendResponseHeaders(200, 30000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[30000]);
            }
        });
        server.start();
        video = "http://127.0.0.1:" + server.getAddress().getPort() + "/videos/clip.mp4";
        media(video);
    }

    @After
    public void stop() {
        // Delay 0 closes the server at once after each test.
        server.stop(0);
    }

    private static boolean complete(Notification notification) {
        // The download's notification counts as finished once posted without FLAG_ONGOING_EVENT;
        // null means it has not been posted yet.
        return notification != null && (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0;
    }

    @Test
    public void downloadButtonAsksForStorageAndSavesTheVideoIntoTheDownloadFolder() throws Exception {
        VideoPlayActivity activity = open(intent(true, 0, video)).get();
        ImageView download = activity.findViewById(R.id.download);
        // Visible because intent(true, ...) sets if_video_can_download.
        assertEquals(View.VISIBLE, download.getVisibility());

        click(download);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The shadow is granted the permission and the result callback is then called by hand, as
        // the system would after the user allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // the downloader's last step is its notification that the file is complete
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Waits until the notification posted under the id "clip.mp4".hashCode() is no longer
        // ongoing.
        MainLoop.waitFor(() -> complete(shadowOf(notifications).getNotification("clip.mp4".hashCode())));
        // The saved file takes its name from the last segment of the url.
        assertEquals(30000, new File(DMiniBrowserApp.downloadDirectory, "clip.mp4").length());
        assertFalse(download.isEnabled());
    }

    @Test
    public void aVideoAlreadyInTheDownloadFolderCannotBeDownloadedAgain() throws Exception {
        // An empty file is enough here, since the check uses only the file name.
        new FileOutputStream(new File(DMiniBrowserApp.downloadDirectory, "clip.mp4")).close();
        VideoPlayActivity activity = open(intent(true, 0, video)).get();
        ImageView download = activity.findViewById(R.id.download);
        assertFalse(download.isEnabled());
        assertEquals(R.mipmap.icon_playing_download_dis, shadowOf(download.getDrawable()).getCreatedFromResId());
    }
}
