/*
 * Checks the privacy lock on the downloads screen against the AppPrefs flags it reads. lockPop
 * finds the screen's own lock prompt by its place in the layout. The first test opens
 * DownloadFileActivity twice: the password tip shows on the first opening and is gone on the
 * second. The second test sets both lock flags before anything opens, then expects the settings
 * menu to send the user to the pattern screen.
 */
package com.tools.dminibrowser.downloads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.setting.DialogSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class DownloadsLockTest {

    /** The screen's own lock prompt, the last view of its layout (the pages hold one too). */
    private static View lockPop(Activity activity) {
        // The content frame's first child is the inflated layout root. The lock prompt is taken as
        // that root's last child because the pages inside it hold a prompt view too, so a search
        // by id could return the wrong one.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void passwordTipShowsOnceAndProtectSetsTheLock() {
        // On a first opening no lock flag is set, so both the password tip and the lock prompt are
        // visible.
        DownloadFileActivity first = Robolectric.buildActivity(DownloadFileActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_password).getVisibility());
        assertEquals(View.VISIBLE, lockPop(first).getVisibility());
        first.findViewById(R.id.tv_protect).performClick();
        Intent lock = shadowOf(first).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
        // The extra's key and its value are both checked, so GestureLockActivity can tell a
        // request to set a lock apart from the unlock request in the other test.
        assertEquals("download_privacy", lock.getStringExtra("DOWNLOAD_PRIVACY"));

        // The second opening happens in the same test, so the preference written by the first one
        // is still there; that is why the tip is gone.
        DownloadFileActivity second = Robolectric.buildActivity(DownloadFileActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.ll_password).getVisibility());
    }

    @Test
    public void lockedDownloadsAreReachedOnlyThroughThePattern() {
        // Both flags must be set before the activity is built, because the screen reads them when
        // it starts.
        AppPrefs.setPasswordEnabled(Files.context(), true);
        AppPrefs.setDownloadLocked(Files.context(), true);
        DownloadFileActivity downloads = Robolectric.buildActivity(DownloadFileActivity.class).setup().get();
        // Once the lock is set the downloads screen hides its own prompt.
        assertEquals(View.GONE, lockPop(downloads).getVisibility());

        DialogSettingActivity menu = Robolectric.buildActivity(DialogSettingActivity.class).setup().get();
        // Opening downloads from the settings menu goes through GestureLockActivity with the
        // unlock extra, not straight to DownloadFileActivity.
        menu.findViewById(R.id.download).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("download_unlock", next.getStringExtra("DOWNLOAD_UNLOCK"));
    }
}
