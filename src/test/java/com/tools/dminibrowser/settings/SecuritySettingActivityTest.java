/*
 * Checks the security settings screen. Each of six rows flips and saves its preference, and a
 * fresh instance shows the saved state through its switches. Blocking ads without VIP instead
 * opens a popup that leads to the VIP screen. ROWS, SWITCHES and saved() list the settings in the
 * same order and must be edited together. Every tap goes through click so the main looper runs
 * between taps.
 */
package com.tools.dminibrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.setting.SecuritySettingActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SecuritySettingActivityTest {
    /**
     * Row ids, index for index matching SWITCHES and the values saved() returns.
     */
    private static final int[] ROWS = {R.id.ll_auto_fill_password, R.id.ll_block_ad, R.id.ll_block_analytic,
            R.id.ll_screen_shot, R.id.ll_disable_script, R.id.ll_https_everywhere};
    private static final int[] SWITCHES = {R.id.switch_auto_fill_password, R.id.switch_block_ad, R.id.switch_block_analytic,
            R.id.switch_screenshot, R.id.switch_disable_script, R.id.switch_https_everywhere};
    private final Application app = RuntimeEnvironment.getApplication();

    private SecuritySettingActivity open() {
        return Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
    }

    /** A tap; ButterKnife takes the next one after the main looper has run. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean[] saved() {
        return new boolean[]{AppPrefs.isAutoFillPasswordEnabled(app), AppPrefs.isBlockAdEnabled(app),
                AppPrefs.isBlockAnalyticEnabled(app), AppPrefs.isScreenshotDisabled(app),
                AppPrefs.isScriptDisabled(app), AppPrefs.isHttpsEverywhereEnabled(app)};
    }

    @Test
    public void eachSwitchSavesItsPreferenceAndShowsItAgain() {
        // VIP is set first; without it the block-ad row shows the VIP popup instead of switching,
        // as the second test shows.
        AppPrefs.setVip(app, true);
        SecuritySettingActivity a = open();
        for (int row : ROWS) {
            // Every setting starts off, so one tap on each row should leave all six preferences
            // true.
            click(a.findViewById(row));
        }
        for (boolean on : saved()) {
            assertTrue(on);
        }

        // A new activity reads the preferences again, so checked switches here prove the values
        // were stored and not only held by the old views.
        SecuritySettingActivity b = open();
        for (int id : SWITCHES) {
            SwitchCompat sw = b.findViewById(id);
            assertTrue(sw.isChecked());
            // This time the switch itself is tapped, showing that it toggles the same preference
            // as its row.
            click(sw);
        }
        for (boolean on : saved()) {
            assertFalse(on);
        }
    }

    @Test
    public void blockAdWithoutVipShowsVipPopupWhoseButtonOpensVipAndSwitchStaysOff() {
        // VIP is not set, and Robolectric starts each test with empty preferences, so this runs as
        // a user without VIP.
        SecuritySettingActivity a = open();
        SwitchCompat blockAd = a.findViewById(R.id.switch_block_ad);
        click(a.findViewById(R.id.ll_block_ad));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertFalse(blockAd.isChecked());

        // The popup's upgrade button both dismisses the popup and starts VIPActivity.
        popup.getContentView().findViewById(R.id.btn_upgrade).performClick();
        assertFalse(popup.isShowing());
        assertEquals(VIPActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A direct tap on the switch is also refused without VIP: it stays unchecked and nothing
        // is saved.
        blockAd.performClick();
        assertFalse(blockAd.isChecked());
        assertFalse(AppPrefs.isBlockAdEnabled(app));
    }
}
