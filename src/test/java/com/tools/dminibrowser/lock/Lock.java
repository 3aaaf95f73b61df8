/*
 * Test helpers shared by the lock tests. They build an activity through Robolectric, run the main
 * looper after each action, and send synthetic touch events so the gesture view and the date
 * pickers react as they would to a finger. The stored pattern is the string of point indexes that
 * draw() sends, so storePattern("0124") matches draw(lock, 0, 1, 2, 4).
 */
package com.tools.dminibrowser.lock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tools.dminibrowser.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ads.manager.AppPrefs;

/** Drives the lock screens as a user does: starts them, taps, draws patterns, drags pickers. */
final class Lock {
    private Lock() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores the pattern, enables the password and sets a protect date of 06-15.
     */
    static void storePattern(String pattern) {
        AppPrefs.setPassword(context(), pattern);
        AppPrefs.setPasswordEnabled(context(), true);
        AppPrefs.setProtectDate(context(), "06-15");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity to the resumed, visible state, and the idle that follows runs
        // anything the screen posted while starting.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String tips(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString();
    }

    /** Draws through the points (0 to 8, row by row) of the screen's gesture view. */
    static void draw(Activity activity, int... points) {
        View view = activity.findViewById(R.id.gesture_view);
        // The view must already be laid out; otherwise every point would land at 0.
        assertTrue(view.getWidth() > 0);
        // The grid is a square of three cells on the smaller side, centred in the view. For
        // example, a 300x300 view has cells of 100, and point 5 (column 5%3=2, row 5/3=1) is
        // touched at (250, 150).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float x = 0, y = 0;
        for (int i = 0; i < points.length; i++) {
            x = (view.getWidth() - 3 * cell) / 2 + (points[i] % 3 + 0.5f) * cell;
            y = (view.getHeight() - 3 * cell) / 2 + (points[i] / 3 + 0.5f) * cell;
            // The first point is sent as ACTION_DOWN and the rest as ACTION_MOVE. ACTION_UP is
            // then sent at the last point so the stroke ends there.
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Drags a picker by whole items: positive moves to earlier items. */
    static void drag(Activity activity, int pickerId, int items) {
        View picker = activity.findViewById(pickerId);
        // One item is taken as a fifth of the picker's height. For example, with a height of 500
        // and items of -2, the finger moves from 250 to 50.
        float middle = picker.getHeight() / 2f, end = middle + items * picker.getHeight() / 5f;
        touch(picker, MotionEvent.ACTION_DOWN, 10, middle);
        touch(picker, MotionEvent.ACTION_MOVE, 10, end);
        touch(picker, MotionEvent.ACTION_UP, 10, end);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
