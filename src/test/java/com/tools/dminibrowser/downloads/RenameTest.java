/*
 * Runs RenameActivity in each of its modes and checks the result it sets. save starts the screen
 * with one extra whose key is the mode and whose value is the current title. It then types a name,
 * taps save, and returns the shadow so the result code and result intent can be read. Each table
 * row is run twice: once with a blank name and once with a real one.
 */
package com.tools.dminibrowser.downloads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RenameTest {

    private static ShadowActivity save(String mode, String title, String typed) {
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class,
                new Intent(Files.context(), RenameActivity.class).putExtra(mode, title)).setup().get();
        ((EditText) rename.findViewById(R.id.et_rename)).setText(typed);
        rename.findViewById(R.id.tv_save).performClick();
        return shadowOf(rename);
    }

    @Test
    public void refusesAnEmptyNameAndReturnsTheNewOneUnderEachModesCode() {
        // mode, its result code, its result extra, the title given, the new name typed, the name returned
        String[][] modes = {
                {"DownloadTitle", "11002", "RenameCom", "report.pdf", "notes", "notes.pdf"},
                {"BookMarks", "33", "bookTitle", "My page.html", "News", "News"},
                {"TitleApk", "100", "RenameApk", "game.apk", "play", "play.apk"},
                {"TitleApk111", "101", "RenameApk", "game.apk", "play", "play.apk"}};
        for (String[] mode : modes) {
            // A name of spaces only counts as empty: the result keeps the mode's code but hands
            // back the title unchanged.
            ShadowActivity empty = save(mode[0], mode[3], "   ");
            // The mode name is the assertion message, so a failure shows which row broke.
            assertEquals(mode[0], Integer.parseInt(mode[1]), empty.getResultCode());
            assertEquals(mode[0], mode[3], empty.getResultIntent().getStringExtra(mode[2]));

            ShadowActivity renamed = save(mode[0], mode[3], mode[4]);
            assertEquals(mode[0], Integer.parseInt(mode[1]), renamed.getResultCode());
            // The typed name gets the title's extension back except in BookMarks mode, where
            // "News" stays as typed; for example "notes" with "report.pdf" becomes "notes.pdf".
            // The two TitleApk modes share the RenameApk extra but differ in result code.
            assertEquals(mode[0], mode[5], renamed.getResultIntent().getStringExtra(mode[2]));
        }
    }
}
