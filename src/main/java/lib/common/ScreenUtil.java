/*
 * Static pass-throughs to ScreenUtils for the screen width and height; nothing is cached, so each
 * call asks ScreenUtils again.
 */
package lib.common;

import android.content.Context;

import ads.manager.ScreenUtils;

/** Hands on to ScreenUtils. */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
