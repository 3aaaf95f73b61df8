/*
 * Robolectric tests that drive the scan animation screen into the news-update dialog, and the
 * weather promo screen through both of its layouts. Each test builds a real activity with setup(),
 * clicks a view, and drains the main looper. Only then does it read the shadow's next started
 * activity or the finishing flag. The weather tests share the AppPrefs weather-ad flag, which
 * decides which layout the promo shows. One test registers a launcher entry for the partner
 * package and expects the promo to launch that app instead of the store page.
 */
package com.tools.dminibrowser.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.anim.AnimationActivity;
import com.tools.dminibrowser.ui.activity.news.NewsUpdateDialogActivity;
import com.tools.dminibrowser.ui.activity.weather.WeatherAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ScanAndWeatherTest {
    /**
     * The Robolectric application, used both for AppPrefs reads and writes and for the package
     * manager shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets ButterKnife's click listeners take the next click (they take one per main-loop turn). */
    private static void idle() {
        // Main-looper tasks stay queued until drained, so without this the work a click posts
        // would not have run when the next assertion reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanRotatesThenOpensNewsUpdateDialogAndFinishes() {
        AnimationActivity scan = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        // Advances virtual time by 3.5 s so the scan animation can finish and start the next
        // screen. The check expects the end rotation of exactly 1080 degrees (three full turns,
        // zero tolerance), so the animation must have completed inside this window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1080f, scan.findViewById(R.id.iv_scan).getRotation(), 0f);
        // getNextStartedActivity removes the intent from the queue. The same intent is passed on
        // to build the dialog, so whatever the scan screen put on it reaches the dialog.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(NewsUpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.isFinishing());

        NewsUpdateDialogActivity dialog = Robolectric.buildActivity(NewsUpdateDialogActivity.class, next).setup().get();
        dialog.findViewById(R.id.tv_ok).performClick();
        // The ok click is only acted on once the main loop turns, so isFinishing is read after
        // idling.
        idle();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void weatherPromoDetailClearsFlagAndOpensPartnerAppStorePage() {
        // Turning the flag on selects the promo layout: ll_weather_ad is shown and the fl_ad
        // container is hidden.
        AppPrefs.setWeatherAdEnabled(app, true);
        WeatherAdActivity promo = Robolectric.buildActivity(WeatherAdActivity.class).setup().get();
        assertEquals(View.VISIBLE, promo.findViewById(R.id.ll_weather_ad).getVisibility());
        assertEquals(View.GONE, promo.findViewById(R.id.fl_ad).getVisibility());

        promo.findViewById(R.id.tv_detail).performClick();
        idle();
        // The detail click turns the flag off again, so the next open gets the ad-container layout
        // checked in the last test.
        assertFalse(AppPrefs.isWeatherAdEnabled(app));
        Intent store = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // No launcher entry for the partner package is registered here, and the expected result is
        // a VIEW intent on its market URI.
        assertEquals("market://details?id=com.example.weather", store.getDataString());
        assertTrue(promo.isFinishing());
    }

    @Test
    public void weatherPromoDetailOpensInstalledPartnerApp() {
        // A launcher ResolveInfo for the partner package, registered for a MAIN plus LAUNCHER
        // intent restricted to that package, so the package manager resolves it to
        // com.example.weather.Main.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.weather";
        launcher.activityInfo.name = "com.example.weather.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.weather"), launcher);
        WeatherAdActivity promo = Robolectric.buildActivity(WeatherAdActivity.class).setup().get();
        promo.findViewById(R.id.tv_detail).performClick();
        idle();
        // With the app resolvable, the started intent names its launcher activity rather than the
        // store page.
        assertEquals("com.example.weather.Main", shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weatherPromoOffShowsAdContainerAndCloseFinishes() {
        // Flag off: the promo layout is hidden and the ad container is shown instead.
        AppPrefs.setWeatherAdEnabled(app, false);
        WeatherAdActivity promo = Robolectric.buildActivity(WeatherAdActivity.class).setup().get();
        assertEquals(View.GONE, promo.findViewById(R.id.ll_weather_ad).getVisibility());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.fl_ad).getVisibility());

        promo.findViewById(R.id.iv_close).performClick();
        idle();
        assertTrue(promo.isFinishing());
        // Close only finishes; no intent is queued, so the shadow returns null.
        assertNull(shadowOf(promo).getNextStartedActivity());
    }
}
