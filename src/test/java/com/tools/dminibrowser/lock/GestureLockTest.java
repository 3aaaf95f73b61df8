/*
 * Checks how GestureLockActivity behaves for each gate extra it can be started with, along with
 * the intro and success screens around it. Most tests store the pattern 0124 through
 * Lock.storePattern, then draw a wrong pattern (0125) and then the right one. They read the
 * outcome from the started activity, the result code, the finishing flag or the tips text. Events
 * subscribes to the default EventBus to record the codes the lock posts.
 */
package com.tools.dminibrowser.lock;

import static com.tools.dminibrowser.lock.Lock.click;
import static com.tools.dminibrowser.lock.Lock.context;
import static com.tools.dminibrowser.lock.Lock.draw;
import static com.tools.dminibrowser.lock.Lock.start;
import static com.tools.dminibrowser.lock.Lock.storePattern;
import static com.tools.dminibrowser.lock.Lock.tips;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockSplashActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordManagerActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordSetSuccessActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.manager.AppPrefs;
import g.c.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Registered on the default EventBus only while a test runs; it collects each EventMessage
     * code in the order it arrives.
     */
    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage<?> event) {
            codes.add(event.getCode());
        }
    }

    /**
     * Puts the gate name in as both the extra key and, in lower case, its value, so
     * DOWNLOAD_UNLOCK maps to download_unlock. A null gate gives an intent with no extras.
     */
    private static GestureLockActivity lock(String gate) {
        Intent intent = new Intent();
        if (gate != null) {
            intent.putExtra(gate, gate.toLowerCase());
        }
        return start(GestureLockActivity.class, intent);
    }

    /**
     * Returns the class name of the next started activity, or null if there is none. Each call
     * takes that intent off Robolectric's queue.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void unlockGatesOpenTheirScreenOnlyAfterTheRightPattern() {
        storePattern("0124");
        String[][] gates = {{"BOOK_HISTORY_UNLOCK", BookmarksHistoryActivity.class.getName()},
                {"DOWNLOAD_UNLOCK", DownloadFileActivity.class.getName()}};
        for (String[] gate : gates) {
            GestureLockActivity lock = lock(gate[0]);
            // Points 0,1,2,5 differ from the stored 0,1,2,4 only in the last point. The lock shows
            // no_pattern_last_once, starts nothing and stays open.
            draw(lock, 0, 1, 2, 5);
            assertEquals(context().getString(R.string.no_pattern_last_once), tips(lock));
            assertNull(next(lock));
            assertFalse(lock.isFinishing());
            draw(lock, 0, 1, 2, 4);
            assertEquals(gate[1], next(lock));
            assertTrue(lock.isFinishing());
        }
    }

    @Test
    public void privacyNetLoadsTheLockedSiteAfterTheRightPattern() {
        storePattern("0124");
        Events events = new Events();
        EventBus.getDefault().register(events);
        GestureLockActivity lock = start(GestureLockActivity.class,
                new Intent().putExtra("PRIVACY_NET", "privacy_net").putExtra("URL", "https://example.com/"));
        draw(lock, 0, 1, 2, 5);
        // A wrong pattern posts no event.
        assertTrue(events.codes.isEmpty());
        assertFalse(lock.isFinishing());

        draw(lock, 0, 1, 2, 4);
        // Unregistered before the checks, so later posts cannot add codes.
        EventBus.getDefault().unregister(events);
        // The right pattern posts one event with code 500, stores the URL extra as the pending URL
        // and finishes with RESULT_OK.
        assertEquals("[500]", events.codes.toString());
        assertEquals("https://example.com/", AppPrefs.getPendingUrl(context()));
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockedAppStaysCoveredUntilTheRightPattern() {
        storePattern("0124");
        GestureLockActivity lock = lock("LOCK_APP");
        draw(lock, 0, 1, 2, 5);
        // A back press is asserted not to finish the lock while it is still locked.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 4);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void privacyGatesTurnTheirLockOnOnceAPatternExists() {
        // No pattern is stored yet, so the gate opens PasswordManagerActivity with SET_PASSWORD.
        // Cancelling that leaves the book-history lock off and closes the gate.
        GestureLockActivity lock = lock("BOOK_HISTORY_PRIVACY");
        IntentForResult setting = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(PasswordManagerActivity.class.getName(), setting.intent.getComponent().getClassName());
        assertEquals("set_password", setting.intent.getStringExtra("SET_PASSWORD"));
        shadowOf(lock).receiveResult(setting.intent, Activity.RESULT_CANCELED, null);
        assertFalse(AppPrefs.isBookHistoryLocked(context()));
        assertTrue(lock.isFinishing());

        lock = lock("BOOK_HISTORY_PRIVACY");
        setting = shadowOf(lock).getNextStartedActivityForResult();
        // The pattern is stored while the setting screen is outstanding. Even a cancelled result
        // then turns the lock on and starts PasswordSetSuccessActivity.
        storePattern("0124");
        shadowOf(lock).receiveResult(setting.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppPrefs.isBookHistoryLocked(context()));
        IntentForResult success = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(PasswordSetSuccessActivity.class.getName(), success.intent.getComponent().getClassName());
        // Result code 10010 from the success screen closes the gate.
        shadowOf(lock).receiveResult(success.intent, 10010, new Intent());
        assertTrue(lock.isFinishing());

        // Once a pattern exists, DOWNLOAD_PRIVACY turns its lock on during startup and goes
        // straight to the success screen.
        lock = lock("DOWNLOAD_PRIVACY");
        assertTrue(AppPrefs.isDownloadLocked(context()));
        assertEquals(PasswordSetSuccessActivity.class.getName(), next(lock));
    }

    @Test
    public void firstPlainLockShowsTheIntroWhichLeadsIntoTheLock() {
        // With no extras and no pattern, the first start shows GestureLockSplashActivity. Its
        // iv_enter starts the lock and finishes the intro, and a second plain start goes to
        // PasswordManagerActivity.
        assertEquals(GestureLockSplashActivity.class.getName(), next(lock(null)));
        GestureLockSplashActivity splash = start(GestureLockSplashActivity.class, new Intent());
        click(splash, R.id.iv_enter);
        assertEquals(GestureLockActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        assertEquals(PasswordManagerActivity.class.getName(), next(lock(null)));

        splash = start(GestureLockSplashActivity.class, new Intent());
        // iv_close starts nothing and finishes with result code 96.
        click(splash, R.id.iv_close);
        assertNull(next(splash));
        assertEquals(96, shadowOf(splash).getResultCode());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void successScreenFinishesByItselfWith10010() {
        PasswordSetSuccessActivity success = start(PasswordSetSuccessActivity.class, new Intent());
        assertFalse(success.isFinishing());
        // The success screen finishes by itself once 1500 ms of looper time have passed, with
        // result 10010.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(success.isFinishing());
        assertEquals(10010, shadowOf(success).getResultCode());
    }
}
