/*
 * Looks up the stored theme index in a fixed colour array; the background colour is the same
 * value, and applyTheme paints it onto a view.
 */
package ads.manager;

import android.app.Activity;
import android.view.View;

import com.tools.dminibrowser.DMiniBrowserApp;

/**
 * The theme colour of every screen: one of the five colours that ThemeActivity offers
 * (color_1..color_5), chosen by the index stored in AppPrefs.
 */
public class ThemeColors {
    /**
     * Position in this array is the stored theme index, so the index must be 0 to 4 or the lookup
     * throws.
     */
    private static final int[] COLORS = {0xFF1E6FD9, 0xFF2E9D5B, 0xFFD84343, 0xFF7B4FC9, 0xFF37474F};

    public static int getThemeColor() {
        return COLORS[AppPrefs.getThemeIndex(DMiniBrowserApp.getContext())];
    }

    public static int getBackgroundColor() {
        return getThemeColor();
    }

    public static void applyTheme(Activity activity, View view, int color) {
        // Only the view changes; the activity argument is not used.
        view.setBackgroundColor(color);
    }
}
