/*
 * Robolectric tests of the default-browser screens. An installed package with a label and icon is
 * registered as the default browser, and the clear screen shows it. Its clear button opens that
 * package's app-details settings, then starts the guide pop 200 ms later, and on a cancelled
 * return it sets a result and finishes. The set-up dialog routes to SettingActivity with a set-up
 * extra, and the guide pop closes on its button.
 */
package com.tools.dminibrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.clear.ClearDefaultBrowserActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDefaultPopActivity;
import com.tools.dminibrowser.ui.activity.setting.SetDefaultBrowserDialogActivity;
import com.tools.dminibrowser.ui.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DefaultBrowserTest {

    @Test
    public void clearDefaultShowsTheDefaultBrowserAndOpensItsAppDetails() {
        // The package needs an ApplicationInfo with a label and, below, an icon, since the screen
        // shows both.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.other.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.nonLocalizedLabel = "Other Browser";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(browser);
        ColorDrawable icon = new ColorDrawable(0xFF336699);
        pm.setApplicationIcon(browser.packageName, icon);
        // Marks the installed package as the default browser through the helper in
        // SettingActivityTest.
        SettingActivityTest.setDefaultBrowser(browser.packageName);

        ClearDefaultBrowserActivity a = Robolectric.buildActivity(ClearDefaultBrowserActivity.class).setup().get();
        assertEquals("Other Browser", ((TextView) a.findViewById(R.id.tv_label)).getText().toString());
        assertEquals(icon, ((ImageView) a.findViewById(R.id.iv_icon)).getDrawable());

        a.findViewById(R.id.tv_clear).performClick();
        // Clear opens the app-details settings for the package via a "package:" URI.
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.other.browser", details.getDataString());
        // The guide pop is started 200 ms later on the main loop, so it is queued after the
        // details intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ClearDefaultPopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Coming back cancelled from details makes the screen set result code 1000 and finish.
        shadowOf(a).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertEquals(1000, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void setDefaultDialogOpensSettingToSetUpTheBrowser() {
        SetDefaultBrowserDialogActivity a = Robolectric.buildActivity(SetDefaultBrowserDialogActivity.class).setup().get();
        // Clicked through the helper in SecuritySettingActivityTest rather than with a plain
        // performClick.
        SecuritySettingActivityTest.click(a.findViewById(R.id.tv_go_set_up));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // The intent to SettingActivity carries the SET_UP_BROWSER extra, and the dialog finishes.
        assertTrue(next.hasExtra("SET_UP_BROWSER"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void guidePopClosesOnGotIt() {
        ClearDefaultPopActivity a = Robolectric.buildActivity(ClearDefaultPopActivity.class).setup().get();
        a.findViewById(R.id.tv_go_it).performClick();
        assertTrue(a.isFinishing());
    }
}
