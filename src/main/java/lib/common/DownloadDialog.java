/*
 * Builder fills one instance, and build supplies the default folder and messages; each
 * startDownload then runs download on a new thread. download checks the HTTP status, names the
 * file, records the row and broadcasts, then copies the bytes while sending progress. It records
 * again with the received size and finishes with broadcasts, the 200 event, the completed
 * notification and, optionally, opening the file. A failure removes the file and the row. The
 * listener is called on the download thread.
 */
package lib.common;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.notification.NotificationUtils;

import ads.manager.AppPrefs;
import ads.manager.DatabaseHelper;
import ads.manager.DownloadRecordDao;
import ads.manager.EventBusHelper;
import ads.manager.FileIntents;
import g.c.EventMessage;
import library.DefaultMsgConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The downloader: fetches a url over HTTP into the download folder on a thread of its own, sends
 * the download_progress broadcast as the bytes arrive (the download lists update their row), and
 * records the file through DownloadRecordDao. A notification shows the progress and, when done,
 * opens the downloads. Built with its Builder; startDownload is the entry point, also of a web
 * page's download.
 */
public class DownloadDialog {

    public interface Listener {
        /** path is the downloaded file, or null when the download failed. */
        void onDownloadResult(String url, String path);
    }

    /**
     * Application context, from Builder.setContext, so the download thread holds no activity.
     */
    private Context context;
    private boolean showProgress;
    private boolean autoInstall;
    private boolean showPercent;
    private String savePath;
    private DefaultMsgConfig.DownLoadMsgConfig msgConfig;
    private Listener listener;
    /**
     * 0 leaves the small icon as NotificationUtils.builder sets it.
     */
    private int iconRes;

    /**
     * Each call starts its own thread, so downloads run side by side and share this instance's
     * settings.
     */
    public void startDownload(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
    }

    /** Runs the download on the calling thread. */
    private void download(String url) {
        File file = null;
        String name = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status outside 200..299 fails: 404 gives 4, so it throws. HttpURLConnection has
            // already followed same-protocol redirects.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Two downloads that get the same name write the same file and share one notification
            // id.
            name = URLUtil.guessFileName(url, connection.getHeaderField("Content-Disposition"), connection.getContentType());
            file = new File(savePath, name);
            // -1 when the server sends no length; progress is then sent only at the end.
            long total = connection.getContentLength();
            // The record comes first, so that the lists show the row while the bytes arrive.
            DownloadRecordDao.insert(DatabaseHelper.getInstance(context).getDatabase(), name, url, total);
            context.sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long current = 0;
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
                // Sent when the percentage moves on, at most a hundred times.
                if (total > 0 && (current + count) * 100 / total > current * 100 / total) {
                    sendProgress(name, current + count, total);
                }
                current += count;
            }
            out.close();
            in.close();
            connection.disconnect();
            // Written again with the bytes actually received, which may differ from the announced
            // length.
            DownloadRecordDao.insert(DatabaseHelper.getInstance(context).getDatabase(), name, url, current);
            // current over itself gives 100%, or 0 for an empty file; no progress notification is
            // shown for this call.
            sendProgress(name, current, current);
            context.sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
            AppPrefs.setDownloadPointShown(context, true);
            EventBusHelper.post(new EventMessage<>(200));
            showNotification(name, msgConfig.getCompleted(), -1);
            if (autoInstall) {
                // Started from the application context, so FileIntents' intent must carry
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(FileIntents.openFile(file.getPath()));
            }
        } catch (IOException e) {
            // Only IOException is handled here, a malformed url included; other exceptions end the
            // thread with no notification and no listener call.
            e.printStackTrace();
            // name is set only once the status was good; the file and the row made after that are
            // removed.
            if (name != null) {
                file.delete();
                DownloadRecordDao.deleteByName(DatabaseHelper.getInstance(context).getDatabase(), name);
                context.sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
            }
            showNotification(name != null ? name : url, msgConfig.getFailed(), -1);
            // Cleared so the listener gets a null path.
            file = null;
        }
        if (listener != null) {
            // Runs on the download thread, not the main thread.
            listener.onDownloadResult(url, file != null ? file.getPath() : null);
        }
    }

    /** The lists' rows are matched by file name, which goes in the Url extra. */
    private void sendProgress(String name, long current, long total) {
        // Example: 512 of 2048 bytes gives 25.
        int progress = total > 0 ? (int) (current * 100 / total) : 0;
        context.sendBroadcast(new Intent("com.tools.dminibrowser.download_progress")
                .putExtra("Url", name).putExtra("Progress", progress)
                .putExtra("Current", current).putExtra("Total", total));
        // current < total skips the final 100% call, so the completed notification from download
        // replaces the progress one.
        if (showProgress && current < total) {
            showNotification(name, showPercent ? progress + "%" : msgConfig.getLoading() + " "
                    + Formatter.formatFileSize(context, current) + "/" + Formatter.formatFileSize(context, total), progress);
        }
    }

    /** The download's notification; progress -1 shows none, and a tap opens the downloads. */
    private void showNotification(String name, String text, int progress) {
        // The activity is named by string, and the from extra tells it the tap came from a
        // download.
        Intent intent = new Intent().setClassName(context, "com.tools.dminibrowser.ui.NewMainActivity")
                .putExtra("from", "download_notificaiton")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The name's hash is the notification id, so each update for one file replaces its
        // notification.
        NotificationCompat.Builder builder = NotificationUtils.builder(context, name, text, intent, name.hashCode())
                .setAutoCancel(true);
        if (iconRes != 0) builder.setSmallIcon(iconRes);
        // Ongoing while a bar shows, so it cannot be swiped away; the last notification has no bar
        // and is not ongoing.
        if (progress >= 0) builder.setProgress(100, progress, false).setOngoing(true);
        NotificationManagerCompat.from(context).notify(name.hashCode(), builder.build());
    }

    public static class Builder {
        /**
         * Each Builder holds one instance; build returns it, so setters called afterwards still
         * change it.
         */
        private final DownloadDialog dialog = new DownloadDialog();

        public Builder setContext(Context context) {
            dialog.context = context.getApplicationContext();
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            dialog.showProgress = showProgress;
            return this;
        }

        /** Opens the file when it has arrived (an apk goes to the installer). */
        public Builder setAutoInstall(boolean autoInstall) {
            dialog.autoInstall = autoInstall;
            return this;
        }

        /** The folder the file goes to; the download folder of AgentWebConfig when not set. */
        public Builder setSavePath(String savePath) {
            dialog.savePath = savePath;
            return this;
        }

        public Builder setMsgConfig(DefaultMsgConfig.DownLoadMsgConfig msgConfig) {
            dialog.msgConfig = msgConfig;
            return this;
        }

        public Builder setShowPercent(boolean showPercent) {
            dialog.showPercent = showPercent;
            return this;
        }

        public Builder setListener(Listener listener) {
            dialog.listener = listener;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            dialog.iconRes = iconRes;
            return this;
        }

        public DownloadDialog build() {
            // Reads the context, so setContext must come before build.
            if (dialog.savePath == null) dialog.savePath = AgentWebConfig.getExternalCachePath(dialog.context);
            if (dialog.msgConfig == null) dialog.msgConfig = new DefaultMsgConfig().getDownLoadMsgConfig();
            return dialog;
        }
    }
}
