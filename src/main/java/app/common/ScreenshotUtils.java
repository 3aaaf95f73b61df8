/*
 * Turns a tab's view, or the whole activity, into a bitmap by handing the work to ViewUtils.
 */
package app.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import g.c.ViewUtils;

/** Snapshots of a tab's page for the tab switcher; the drawing is ViewUtils'. */
public class ScreenshotUtils {

    /** The web page as shown (the bar view only takes the focus back afterwards). */
    public static Bitmap captureWebView(AgentWebFragment fragment, View barView) {
        // Captures fragment.getView(), the fragment's root view, which is null until the view has
        // been created.
        return ViewUtils.captureView(fragment.getView());
    }

    public static Bitmap captureActivity(Activity activity) {
        return ViewUtils.captureScreen(activity);
    }
}
