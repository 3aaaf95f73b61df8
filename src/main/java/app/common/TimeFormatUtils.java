/*
 * Formats a countdown given in milliseconds as hours, minutes and seconds.
 */
package app.common;

import java.util.Locale;

public class TimeFormatUtils {

    /** Milliseconds left as HH:MM:SS; 0 or less gives 00:00:00. */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0, millis / 1000);
        // 3725000 ms gives "01:02:05". Hours are not capped, so 100 hours shows as "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
