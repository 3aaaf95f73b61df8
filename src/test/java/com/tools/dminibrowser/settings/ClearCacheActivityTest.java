/*
 * Robolectric tests of the clear-data screen. makeBrowsingData seeds history rows and a cache
 * file, and the tests add a download record and a cookie. Each row click toggles a checkbox, and
 * the clear button removes only what is ticked, with the results checked after a two-second idle.
 * A second test checks that ticked choices persist into a newly opened screen.
 */
package com.tools.dminibrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.clear.ClearCacheActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ads.manager.DataLoaderHelper;
import ads.manager.DatabaseHelper;
import ads.manager.DownloadRecordDao;
import ads.manager.WebDataCleaner;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shared with ExitClearTest: adds two history rows and a 4096-byte file in the cache dir, and
     * returns the file so callers can check whether it was deleted.
     */
    static File makeBrowsingData(Application app) throws Exception {
        DataLoaderHelper.addHistory(app.getContentResolver(), "A", "https://a.example");
        DataLoaderHelper.addHistory(app.getContentResolver(), "B", "https://b.example");
        File cached = new File(app.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        return cached;
    }

    /**
     * Reads the row count, then closes the cursor so the query does not leak.
     */
    private int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    private String text(ClearCacheActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCountsAndClearsExactlyTheCheckedItems() throws Exception {
        File cached = makeBrowsingData(app);
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getDatabase();
        DownloadRecordDao.insert(db, "f.apk", "/sdcard/f.apk", 10);
        CookieManager.getInstance().setCookie("https://a.example", "k=v");
        // Measured before the screen opens, so it can be compared with the screen's value now and
        // again after the cache is cleared.
        String fullSize = WebDataCleaner.getCacheSize(app);

        ClearCacheActivity a = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        // Two seeded history rows show as "2items".
        assertEquals("2items", text(a, R.id.tv_his_count));
        assertEquals(fullSize, text(a, R.id.tv_cache_size));

        // History, cookies and account are ticked, and cache is left unticked, so the cache file
        // must survive this first clear.
        a.findViewById(R.id.ll_his).performClick();
        a.findViewById(R.id.ll_cook).performClick();
        a.findViewById(R.id.ll_account).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.iv_his_check)).isChecked());
        a.findViewById(R.id.tv_clear_data).performClick();
        // The clear and the count refresh run from the main loop, so two seconds of virtual time
        // are let pass before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("0items", text(a, R.id.tv_his_count));
        assertEquals(0, count(DataLoaderHelper.queryHistory(app.getContentResolver())));
        assertNull(CookieManager.getInstance().getCookie("https://a.example"));
        // With these choices the download records are expected to be gone as well.
        assertEquals(0, count(DownloadRecordDao.query(db)));
        assertTrue(cached.exists());
        // After a clear, the boxes are shown unticked again.
        assertFalse(((CheckBox) a.findViewById(R.id.iv_his_check)).isChecked());

        // The second pass ticks cache alone; the file is then deleted, and the shown size is
        // recomputed and differs from the first value.
        a.findViewById(R.id.ll_cache).performClick();
        a.findViewById(R.id.tv_clear_data).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(cached.exists());
        assertEquals(WebDataCleaner.getCacheSize(app), text(a, R.id.tv_cache_size));
        assertFalse(fullSize.equals(text(a, R.id.tv_cache_size)));
    }

    @Test
    public void tickedBoxesShowTickedWhenTheScreenOpensAgain() {
        // Cookies, location and account are ticked and the screen is finished without clearing; a
        // new instance must show those three ticked and history still unticked.
        ClearCacheActivity first = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        first.findViewById(R.id.ll_cook).performClick();
        first.findViewById(R.id.ll_location).performClick();
        first.findViewById(R.id.ll_account).performClick();
        first.finish();

        ClearCacheActivity again = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.iv_cookies_check)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.iv_location_info)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.iv_account_check)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.iv_his_check)).isChecked());
    }
}
