/*
 * Checks the recommended home sites that GestureNetService stores for the country of the default
 * locale. The first test starts SplashActivity, picks GestureNetService out of the services it
 * starts, and runs that service synchronously. It then expects MainActivity's site list to show
 * the six Indian sites and a "+" tile. The second test runs the service directly for a French
 * locale and then for a locale with no country, counting rows in DataLoaderHelper.HOME_SITES_URI.
 * The default locale is JVM-wide, so it is saved when the test instance is made and restored after
 * each test.
 */
package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;
import com.tools.dminibrowser.service.GestureNetService;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.manager.DataLoaderHelper;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void firstRunStoresTheCountrysSitesAndHomeShowsThem() {
        Locale.setDefault(new Locale("en", "IN"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent service = shadowOf(splash).getNextStartedService();
        while (!GestureNetService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(splash).getNextStartedService(); // the once-per-process services come first
        }
        // handleIntent runs the service's work on the test thread, so the sites are stored before
        // MainActivity is built.
        Robolectric.buildIntentService(GestureNetService.class, service).create().handleIntent();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sites = main.findViewById(R.id.rv_recommend);
        // Seven children means six sites plus the trailing "+" tile; the list fills after the
        // sites load, hence the wait.
        MainLoop.waitFor(() -> sites.getChildCount() == 7);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            titles.add(((TextView) sites.getChildAt(i).findViewById(R.id.tv_site_title)).getText().toString());
        }
        assertEquals("[Google, Youtube, Facebook, Amazon, Flipkart, Cricbuzz]", titles.toString());
        sites.getChildAt(6).performClick(); // the trailing "+" tile
        assertEquals(AddFavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherCountriesGetTheCommonSitesAndNoCountryNone() {
        Locale.setDefault(new Locale("fr", "FR"));
        Robolectric.buildIntentService(GestureNetService.class, new Intent()).create().handleIntent();
        // A French locale stores six sites, with wikipedia.org among them exactly once.
        assertEquals(6, storedSites());
        assertEquals(1, storedSites("https://www.wikipedia.org"));

        // The database is reset so that the next count sees only what the country-less run stores.
        DataLoaderHelper.resetDatabase(RuntimeEnvironment.getApplication().getContentResolver());
        Locale.setDefault(new Locale("en"));
        Robolectric.buildIntentService(GestureNetService.class, new Intent()).create().handleIntent();
        // A locale with no country stores no sites at all.
        assertEquals(0, storedSites());
    }

    private static int storedSites(String... url) {
        // With no URL the query counts every stored site; with one, the selection "url = ?" counts
        // the rows for that URL. Try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(DataLoaderHelper.HOME_SITES_URI,
                null, url.length == 0 ? null : "url = ?", url.length == 0 ? null : url, null)) {
            return cursor.getCount();
        }
    }
}
