/*
 * Every overload ends in show(Context, CharSequence) with a short duration, and resource ids are
 * first resolved through getString. Only showWarningToast builds its own toast, with the long
 * duration.
 */
package ads.manager;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen. ToastHelper and lib.common.ToastUtil hand on to it.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // An unknown id throws Resources.NotFoundException from getString before any toast is
        // built.
        show(context, context.getString(resId));
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    /** A warning stays on screen longer. */
    public static void showWarningToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
