/*
 * Checks what MainActivity does with the results sent back from the settings menu, and whether
 * PreloadActivity is started with it. Results go in through Robolectric's receiveResult on the
 * intent that the settings button started. This makes MainActivity's own result handling run as if
 * the menu had finished.
 */
package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.setting.DialogSettingActivity;
import com.tools.dminibrowser.ui.activity.splash.PreloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MenuResultTest {

    @Test
    public void settingsButtonOpensTheMenuAndMainActsOnItsResults() {
        MainActivity main = Main.start();
        main.findViewById(R.id.iv_setting).performClick();
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogSettingActivity.class.getName(), menu.getComponent().getClassName());

        // Result code 85 with an empty intent leads to the bookmark_added toast. Code 300 below
        // sets the fullscreen window flag.
        shadowOf(main).receiveResult(menu, 85, new Intent());
        assertEquals(main.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());

        shadowOf(main).receiveResult(menu, 300, new Intent());
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The same code 85, with ExitPro set to EXIT, is asserted to finish the main screen.
        shadowOf(main).receiveResult(menu, 85, new Intent().putExtra("ExitPro", "EXIT"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void preloadStartsWithTheMainScreenOnlyWhenSwitchedOn() {
        // Before the preload flag is set, setup starts no further activity. A fresh start() after
        // switching the flag on starts PreloadActivity.
        assertEquals(null, shadowOf(Main.start()).getNextStartedActivity());
        AppPrefs.setPreloadEnabled(RuntimeEnvironment.getApplication(), true);
        assertEquals(PreloadActivity.class.getName(),
                shadowOf(Main.start()).getNextStartedActivity().getComponent().getClassName());
    }
}
