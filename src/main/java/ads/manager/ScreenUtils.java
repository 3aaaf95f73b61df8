/*
 * Reads the display metrics for the screen size in pixels. A card size, converted from dp to
 * pixels, is divided by that size to give the scale a full-screen page needs to fit a card.
 */
package ads.manager;

import android.content.Context;

/** Screen sizes, and the scale that shrinks the screen to a tab card of the tab switcher. */
public class ScreenUtils {
    /** Width of a page card in the tab switcher, in dp (item_tab_card). */
    private static final int TAB_CARD_WIDTH_DP = 144;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getTabScaleX(Context context) {
        // Example: 144 dp on a density-3.0 screen 1,080 px wide is 432 / 1080 = 0.4.
        return FileUtil.dpToPx(context, TAB_CARD_WIDTH_DP) / getScreenWidth(context);
    }

    public static float getTabScaleY(Context context, int cardHeightDp) {
        return FileUtil.dpToPx(context, cardHeightDp) / getScreenHeight(context);
    }
}
