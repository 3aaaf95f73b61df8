/*
 * Shared steps for the download tests: it writes real files into the folder the screens read, and
 * it walks the user's taps through lists, popup menus and the delete and rename screens. The
 * answer methods take the request the host started for a result and build that screen from it.
 * They tap through the screen, then hand its result back to the host and run the main looper, so
 * the host has already reacted when they return. All the file helpers resolve names against
 * folder(), so a test and the screen under test see the same files.
 */
package com.tools.dminibrowser.downloads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.download.DeleteDialogActivity;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ads.manager.DatabaseHelper;
import ads.manager.DownloadRecordDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** Files in the download folder, and the user's steps through the lists, menus and dialogs. */
final class Files {
    private Files() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static File folder() {
        // The folder is the external cache path that AgentWebConfig gives for the application
        // context; it is the folder the downloads screens list.
        return new File(AgentWebConfig.getExternalCachePath(context()));
    }

    /**
     * FileProvider keeps the roots it read in a static cache, but each test has a folder of its
     * own: the cache is emptied so that the provider reads this test's folder.
     */
    static void forgetProviderRoots() throws ReflectiveOperationException {
        // getDeclaredField throws a NoSuchFieldException if the field is absent, and that passes
        // to the test as the declared ReflectiveOperationException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A file of size bytes in the download folder; recorded as a download when asked. */
    static File put(String name, int size, boolean recorded) throws IOException {
        File file = new File(folder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, so only the length matters; size 0 leaves an empty file.
            out.write(new byte[size]);
        }
        if (recorded) {
            // The record is stored under the bare name, with a loopback address built from the
            // name as its URL, so the downloads list shows that name.
            DownloadRecordDao.insert(DatabaseHelper.getInstance(context()).getDatabase(), name, "http://127.0.0.1/" + name, size);
        }
        return file;
    }

    static View row(RecyclerView list, int position) {
        // Waits first until the adapter holds the position, because scrolling to a row that
        // doesn't exist yet would bind nothing.
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() > position);
        // RecyclerView keeps view holders only for rows it has laid out, so the row is scrolled
        // into view and the code waits until its holder exists.
        list.scrollToPosition(position);
        MainLoop.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an entry of the popup menu that is showing. */
    static void menu(int id) {
        // The popup window is looked up through the application shadow, so a menu must already be
        // showing and must contain the id.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Answers the delete dialog the host started, with or without "also delete the file". */
    static void answerDelete(Activity host, boolean alsoFile) {
        ShadowActivity shadow = shadowOf(host);
        // The request is the host's next startActivityForResult intent, so a delete dialog must
        // have been requested since the last one was read.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        DeleteDialogActivity dialog = Robolectric.buildActivity(DeleteDialogActivity.class, request).setup().get();
        // Ticking iv_sel asks for the file on disk to go too; left unticked, only the entry is
        // deleted.
        if (alsoFile) dialog.findViewById(R.id.iv_sel).performClick();
        dialog.findViewById(R.id.tv_delete).performClick();
        // The dialog's result is read only after the delete tap has set it, then returned under
        // the host's own request.
        shadow.receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Idling the main looper runs the work the host posts while handling the result, so
        // callers can check files and lists right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the new name into the rename screen the host started and saves it. */
    static void answerRename(Activity host, String name) {
        ShadowActivity shadow = shadowOf(host);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, request).setup().get();
        ((android.widget.EditText) rename.findViewById(R.id.et_rename)).setText(name);
        rename.findViewById(R.id.tv_save).performClick();
        // As with the delete dialog, the saved name reaches the host only through this handed-back
        // result.
        shadow.receiveResult(request, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
