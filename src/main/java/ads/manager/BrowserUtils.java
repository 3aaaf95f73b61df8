/*
 * Inherits the default-browser lookups and adds a site-icon lookup that always answers -1 and view
 * capture, which is handed to g.c.ViewUtils.
 */
package ads.manager;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Browser helpers; the default browser lookup is DefaultBrowserUtils', the drawing g.c.ViewUtils'.
 */
public class BrowserUtils extends DefaultBrowserUtils {

    /** The bundled icon of a site, or -1: the app bundles no site icons, pages show their own. */
    public static int getFaviconResId(String url) {
        return -1;
    }

    public static Bitmap captureView(View view) {
        return g.c.ViewUtils.captureView(view);
    }
}
