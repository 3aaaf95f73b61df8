/*
 * Lets tests wait for work that background threads post to Robolectric's main looper. Each step
 * sleeps 5 ms of real time and then moves the looper clock 25 ms. After at most 400 steps, about 2
 * s real and 10 s looper time, the final assertion fails.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting for the app's own threads (loaders, downloads, the local server's replies) to reach the screen. */
public final class MainLoop {

    /** Runs the main looper in small steps, real time passing between them, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // Checked once more after the loop, so a condition first met on the last step still
        // passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
