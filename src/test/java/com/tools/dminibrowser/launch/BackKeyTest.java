/*
 * Checks what MainActivity's back key does according to whether the app is the default browser and
 * what AppPrefs holds. The first test makes another package the resolver for an http view intent.
 * With that set up, the first back press offers SetDefaultBrowserDialogActivity and the second
 * opens the clear dialog for a result without finishing. The second test marks both prompts as
 * settled, so back presses go the press-twice-to-exit way through PrivacyClearActivity.
 */
package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.NewMainActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.setting.SetDefaultBrowserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    @Test
    public void defaultBrowserPromptOnceThenTheClearDialog() {
        MainActivity main = Main.start();
        ResolveInfo otherBrowser = new ResolveInfo();
        otherBrowser.activityInfo = new ActivityInfo();
        otherBrowser.activityInfo.packageName = "org.other.browser";
        // Removing this app's filter for NewMainActivity and adding another browser's ResolveInfo
        // for the http view intent means the app is not the one that opens web links.
        shadowOf(main.getPackageManager()).clearIntentFilterForActivity(new ComponentName(main, NewMainActivity.class));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), otherBrowser);
        main.onBackPressed();
        assertEquals(SetDefaultBrowserDialogActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The browser prompt is offered once, so the second press moves on to the clear dialog.
        main.onBackPressed();
        ShadowActivity.IntentForResult clear = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ClearDialogActivity.class.getName(), clear.intent.getComponent().getClassName());
        // The test expects request code 88, the code under which MainActivity will receive the
        // dialog's result.
        assertEquals(88, clear.requestCode);
        assertFalse(main.isFinishing());
    }

    @Test
    public void oneKeyClearExitsOnTheSecondPressThroughPrivacyClear() {
        MainActivity main = Main.start();
        // With the default-browser prompt already shown and "not ask again" set, neither dialog is
        // offered.
        AppPrefs.setDefaultBrowserDialogShown(main, true);
        AppPrefs.setNotAskAgain(main, true);
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        // The first press only shows the exit toast and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertEquals(PrivacyClearActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The second press starts PrivacyClearActivity and finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
