/*
 * Checks the main settings screen. The exit-prompt and preload switches are saved and shown again.
 * The set-default row either sends the user to clear another default browser or shows a guide
 * popup, and the data and password rows start their screens with the expected flags. The @Before
 * step removes this app's own web-link handler, so no browser answers a web link unless
 * setDefaultBrowser registers one. Each test opens a fresh activity and reads the intents it
 * started from its shadow.
 */
package com.tools.dminibrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.NewMainActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearCacheActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDefaultBrowserActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordManagerActivity;
import com.tools.dminibrowser.ui.activity.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers an activity of the given package as a handler of an http view intent, so the
     * screen sees that package as the browser. The activity is named from the package with ".Main"
     * appended.
     */
    static void setDefaultBrowser(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), info);
    }

    /** This app answers web links (NewMainActivity): here it is not among the browsers. */
    @Before
    public void appIsNoBrowser() {
        // Robolectric resolves intents from the app's manifest, so this filter is cleared on the
        // package manager shadow before any activity is opened.
        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName(app, NewMainActivity.class));
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static boolean checked(SettingActivity a, int id) {
        return ((SwitchCompat) a.findViewById(id)).isChecked();
    }

    @Test
    public void exitPromptAndPreloadSwitchesAreSavedAndShownOnReopening() {
        SettingActivity a = open();
        // A checked exit switch means the prompt is shown. The defaults are prompt on and preload
        // off, and one tap on each row flips both.
        assertTrue(checked(a, R.id.switch_exit));
        assertFalse(checked(a, R.id.switch_preload));
        a.findViewById(R.id.ll_set_exit).performClick();
        a.findViewById(R.id.ll_set_preload).performClick();
        assertTrue(AppPrefs.isExitPromptDisabled(app));
        assertTrue(AppPrefs.isPreloadEnabled(app));

        SettingActivity b = open();
        assertFalse(checked(b, R.id.switch_exit));
        assertTrue(checked(b, R.id.switch_preload));
        // Tapping the switch instead of the row turns the prompt back on and stores false.
        b.findViewById(R.id.switch_exit).performClick();
        assertFalse(AppPrefs.isExitPromptDisabled(app));
    }

    @Test
    public void setDefaultWithAnotherDefaultBrowserOpensClearDefaultBrowser() {
        setDefaultBrowser("com.other.browser");
        SettingActivity a = open();
        // Another package answers web links, so the set-default switch is shown unchecked.
        assertFalse(checked(a, R.id.switch_set_default));
        // With a different default present, the screen opens ClearDefaultBrowserActivity rather
        // than the guide.
        a.findViewById(R.id.ll_set_default).performClick();
        assertEquals(ClearDefaultBrowserActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setDefaultWithNoDefaultShowsGuidePopupWhoseCloseAsksForTheBrowser() {
        SettingActivity a = open();
        // No package answers web links, so tapping the switch shows the guide popup and dims the
        // window to half opacity.
        a.findViewById(R.id.switch_set_default).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0f);

        // Closing the guide restores full opacity, starts a view intent so the system asks for a
        // browser, and stores isDefaultBrowserSet as true.
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chooser.getAction());
        assertTrue(AppPrefs.isDefaultBrowserSet(app));
    }

    @Test
    public void setUpBrowserExtraShowsGuidePopup() {
        // Both the extra's key and its value must match for the screen to open the guide at start.
        Intent intent = new Intent(app, SettingActivity.class).putExtra("SET_UP_BROWSER", "set_up_browser");
        Robolectric.buildActivity(SettingActivity.class, intent).setup();
        // The popup is not yet showing when setup returns, so the main looper must run before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
    }

    @Test
    public void clearDataOpensClearCache() {
        SettingActivity a = open();
        a.findViewById(R.id.ll_clear_data).performClick();
        assertEquals(ClearCacheActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Besides opening ClearCacheActivity, the row preselects history and cache for clearing.
        assertTrue(AppPrefs.isClearHistoryChecked(app));
        assertTrue(AppPrefs.isClearCacheChecked(app));
    }

    @Test
    public void passwordRowsOpenPasswordManagerToSetOrManage() {
        SettingActivity a = open();
        a.findViewById(R.id.ll_set_password).performClick();
        // With no password set, the set-password row starts PasswordManagerActivity with the
        // SET_PASSWORD extra.
        Intent set = shadowOf(a).getNextStartedActivity();
        assertEquals(PasswordManagerActivity.class.getName(), set.getComponent().getClassName());
        assertTrue(set.hasExtra("SET_PASSWORD"));

        // Once a password is enabled, a new screen's management row passes MANAGE_PASSWORD
        // instead.
        AppPrefs.setPasswordEnabled(app, true);
        SettingActivity b = open();
        b.findViewById(R.id.ll_password_management).performClick();
        assertTrue(shadowOf(b).getNextStartedActivity().hasExtra("MANAGE_PASSWORD"));
    }
}
