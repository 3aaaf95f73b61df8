/*
 * Converts sizes between display units.
 */
package ads.manager;

import android.content.Context;

public class DisplayUtils {
    /**
     * A size in dp as the text size in sp that shows it at the same physical size, whatever the
     * user's font scale.
     */
    public static float convertSize(Context context, float dp) {
        // With density 2 and scaledDensity 2.6, 10 dp gives about 7.69 sp, which is 20 px, the
        // same as 10 dp.
        return dp * context.getResources().getDisplayMetrics().density
                / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
