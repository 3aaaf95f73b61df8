/*
 * Covers the recorded-downloads tab: opening an image or another file, the per-item delete, rename
 * and share menu, and delete-all. Each test starts from fresh provider roots, places files with
 * Files.put, and builds the activity through open(). open() replaces the activity and list fields,
 * so assertions always read the newest instance. Where two files are listed their order is not
 * assumed, and the test finds the row it wants by name first.
 */
package com.tools.dminibrowser.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.download.ShowImgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The first tab of the downloads screen: the recorded downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {

    @Before
    public void freshFolder() throws Exception {
        Files.forgetProviderRoots();
    }

    private DownloadFileActivity activity;
    private RecyclerView list;

    /**
     * Reassigns both fields; earlier instances are left as they are and are no longer inspected.
     */
    private void open() {
        activity = Robolectric.buildActivity(DownloadFileActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_download);
    }

    private String name(int position) {
        return ((TextView) Files.row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void tappingAnImageOpensTheViewerAndAnotherFileAViewIntent() throws Exception {
        File picture = Files.put("photo.png", 100, true);
        open();
        Files.row(list, 0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), viewer.getComponent().getClassName());
        // The image viewer receives the file path under info and pages over just that one image.
        assertEquals(picture.getPath(), viewer.getStringExtra("info"));
        ShowImgActivity shown = Robolectric.buildActivity(ShowImgActivity.class, viewer).setup().get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) shown.findViewById(R.id.pager)).getAdapter().getCount());

        Files.put("notes.pdf", 100, true);
        open();
        // The reopened screen lists both files, since the earlier image is still recorded, and the
        // row count is waited for.
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 2);
        int pdf = name(0).equals("notes.pdf") ? 0 : 1;
        Files.row(list, pdf).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // Other file types go out as a view intent carrying a content URI from the app's file
        // provider, not a file path.
        assertEquals("com.androidtools.minibrowser.fileprovider", view.getData().getAuthority());
    }

    @Test
    public void itemMenuDeletesWithOrWithoutTheFile() throws Exception {
        File kept = Files.put("kept.zip", 100, true);
        File gone = Files.put("gone.zip", 100, true);
        open();
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 2);
        int position = name(0).equals("gone.zip") ? 0 : 1;
        Files.row(list, position).findViewById(R.id.tv_more).performClick();
        Files.menu(R.id.tv_delete);
        // Answering true removes the file from disk as well. With false below, the row goes but
        // the file stays.
        Files.answerDelete(activity, true);
        assertFalse(gone.exists());
        // The first delete drops the count at once, while the second is waited for before the
        // no-data view is checked.
        assertEquals(1, list.getAdapter().getItemCount());

        Files.row(list, 0).findViewById(R.id.tv_more).performClick();
        Files.menu(R.id.tv_delete);
        Files.answerDelete(activity, false);
        assertTrue(kept.exists());
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void itemMenuRenamesKeepingTheExtensionAndTheRecordAndShares() throws Exception {
        Files.put("song.mp3", 100, true);
        open();
        Files.row(list, 0).findViewById(R.id.tv_more).performClick();
        Files.menu(R.id.tv_rename);
        // Only the base name is given. The rename keeps the .mp3 extension and renames the file on
        // disk, and the reopened screen shows the new name, so the record was updated too.
        Files.answerRename(activity, "tune");
        assertTrue(new File(Files.folder(), "tune.mp3").exists());
        assertEquals("tune.mp3", name(0));
        open();
        assertEquals("tune.mp3", name(0));

        Files.row(list, 0).findViewById(R.id.tv_more).performClick();
        Files.menu(R.id.tv_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.androidtools.minibrowser.fileprovider", stream.getAuthority());
        // The shared stream points at the renamed file through the file provider.
        assertTrue(stream.getPath().endsWith("tune.mp3"));
    }

    @Test
    public void deleteAllEmptiesTheList() throws Exception {
        File first = Files.put("a.txt", 10, true);
        File second = Files.put("b.txt", 10, true);
        open();
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Delete-all asks for confirmation once for all files. Confirming removes both rows and
        // both files.
        activity.findViewById(R.id.tv_delete_donload).performClick();
        Files.answerDelete(activity, true);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
        assertFalse(first.exists() || second.exists());
    }
}
