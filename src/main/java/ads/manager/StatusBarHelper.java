/*
 * Forwards a status bar colour to StatusBarUtils.setColor unchanged and adds no behaviour of its
 * own.
 */
package ads.manager;

import android.app.Activity;

/**
 * Another name of StatusBarUtils.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtils.setColor(activity, color);
    }
}
