/*
 * Exercises the Files tab of DownloadFileActivity and the FileLookActivity that lists one file
 * type. openFilesTab taps the tab, and openType taps the grid cell whose position equals the type
 * number. It then checks that the FILE_TYPE extra carries that number and builds FileLookActivity
 * from the started intent. The tests put files in the download folder with Files and assert on
 * what the lists, viewers, menus and delete and rename dialogs do with them. The provider cache is
 * emptied before each test so that shared files resolve against that test's folder.
 */
package com.tools.dminibrowser.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.download.FileLookActivity;
import com.tools.dminibrowser.ui.activity.download.ShowImgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** The second tab of the downloads screen: the storage bar, the file types and each type's files. */
@RunWith(RobolectricTestRunner.class)
public class FilesTabTest {

    @Before
    public void freshFolder() throws Exception {
        // Share intents go through FileProvider, and its static root cache would otherwise still
        // point at an earlier test's folder.
        Files.forgetProviderRoots();
    }

    private DownloadFileActivity openFilesTab() {
        DownloadFileActivity activity = Robolectric.buildActivity(DownloadFileActivity.class).setup().get();
        activity.findViewById(R.id.tv_history).performClick();
        return activity;
    }

    /** Opens the file type's cell of the grid and the FileLookActivity it starts. */
    private FileLookActivity openType(int type) {
        DownloadFileActivity activity = openFilesTab();
        Files.row(activity.findViewById(R.id.rv_file), type).performClick();
        Intent look = shadowOf(activity).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the check instead of matching type 0.
        assertEquals(type, look.getIntExtra("FILE_TYPE", -1));
        return Robolectric.buildActivity(FileLookActivity.class, look).setup().get();
    }

    @Test
    public void storageBarShowsTheUsedSpace() {
        // Registers 1000 blocks with 250 free and 250 available for the external storage
        // directory, so 750 blocks count as used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        DownloadFileActivity activity = openFilesTab();
        TextView bar = activity.findViewById(R.id.tv_space_size);
        // The assertions take each block to be 4096 bytes: used is 750 × 4096 bytes, total is 1000
        // × 4096.
        long block = 4096;
        assertTrue(bar.getText().toString().contains(Formatter.formatFileSize(activity, 750 * block) + "/"
                + Formatter.formatFileSize(activity, 1000 * block)));
        // A ClipDrawable level runs from 0 to 10000, so 750 used of 1000 blocks is a level of
        // 7500.
        assertEquals(7500, ((ClipDrawable) bar.getBackground()).getLevel());
    }

    @Test
    public void aTypeListsItsFilesFromTheDownloadFolder() throws Exception {
        File photo = Files.put("photo.jpg", 10, false);
        Files.put("shot.png", 10, false);
        File readme = Files.put("readme.txt", 10, false);
        DownloadFileActivity activity = openFilesTab();
        RecyclerView grid = activity.findViewById(R.id.rv_file);
        // Grid cell 1 counts only the .jpg and the .png, so it reads "2"; readme.txt is counted
        // under another type.
        MainLoop.waitFor(() -> "2".equals(((TextView) Files.row(grid, 1).findViewById(R.id.tv_file_count)).getText().toString()));

        FileLookActivity look = openType(1);
        RecyclerView list = look.findViewById(R.id.rv_download);
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(look.getString(R.string.picture), ((TextView) look.findViewById(R.id.tv_title)).getText().toString());
        // The list order isn't fixed, so the test finds which row holds photo.jpg before tapping
        // it.
        int position = "photo.jpg".equals(((TextView) Files.row(list, 0).findViewById(R.id.tv_name)).getText().toString()) ? 0 : 1;
        Files.row(list, position).performClick();
        Intent viewer = shadowOf(look).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), viewer.getComponent().getClassName());
        // An image opens in ShowImgActivity with the file's full path in the "info" extra.
        assertEquals(photo.getPath(), viewer.getStringExtra("info"));

        // Another type handed to the open screen lists that type alone; its delete-all takes only those files.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(look, new Intent().putExtra("FILE_TYPE", 3));
        // Waits until the list stops holding the two pictures, which shows that the new intent has
        // been handled.
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() != 2);
        assertEquals(1, list.getAdapter().getItemCount());
        look.findViewById(R.id.tv_delete_donload).performClick();
        // Deleting with the file also ticked removes only readme.txt from disk; photo.jpg, which
        // belongs to the type shown before, survives.
        Files.answerDelete(look, true);
        assertFalse(readme.exists());
        assertTrue(photo.exists());
    }

    @Test
    public void aTypesFilesAreRenamedSharedAndDeleted() throws Exception {
        // The file is also recorded as a download, so the rename can be checked in the downloads
        // list as well.
        File doc = Files.put("report.pdf", 10, true);
        FileLookActivity look = openType(3);
        RecyclerView list = look.findViewById(R.id.rv_download);
        Files.row(list, 0).performClick();
        // A file that isn't an image opens through a generic ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(look).getNextStartedActivity().getAction());

        Files.row(list, 0).findViewById(R.id.tv_more).performClick();
        Files.menu(R.id.tv_rename);
        // Only "summary" is typed; the file keeps its .pdf extension, as the next line checks.
        Files.answerRename(look, "summary");
        File renamed = new File(Files.folder(), "summary.pdf");
        assertTrue(renamed.exists() && !doc.exists());
        assertEquals("summary.pdf", ((TextView) Files.row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // A fresh DownloadFileActivity shows the new name, so the rename updates the download
        // record as well as the file.
        RecyclerView downloads = Robolectric.buildActivity(DownloadFileActivity.class).setup().get().findViewById(R.id.rv_download);
        assertEquals("summary.pdf", ((TextView) Files.row(downloads, 0).findViewById(R.id.tv_name)).getText().toString());

        Files.row(list, 0).findViewById(R.id.tv_more).performClick();
        Files.menu(R.id.tv_share);
        // The share action starts a chooser whose wrapped intent is held in EXTRA_INTENT; the
        // stream it carries must be a content URI from FileProvider, not a file path.
        Intent share = shadowOf(look).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // A long press opens the same kind of popup menu, and the delete entry is taken from
        // there.
        Files.row(list, 0).performLongClick();
        Files.menu(R.id.tv_his_delete);
        Files.answerDelete(look, true);
        assertFalse(renamed.exists());
        // Deleting the type's only file leaves the list empty, so the no-data view shows.
        assertEquals(View.VISIBLE, look.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void anEmptyTypeShowsTheNoDataView() {
        // Type 5 has no files in this test's folder, so only the empty view, its image and the
        // title are checked.
        FileLookActivity look = openType(5);
        MainLoop.waitFor(() -> look.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) look.findViewById(R.id.iv_empty)).getDrawable());
        assertEquals(look.getString(R.string.music), ((TextView) look.findViewById(R.id.tv_title)).getText().toString());
    }
}
