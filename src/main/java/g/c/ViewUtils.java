/*
 * Each helper stands alone; cachedBitmap is the only shared state, and only captureScreen writes
 * it. Scripts reach WebViews by walking the window's view tree at call time. The store helpers
 * share one market intent, so the availability check matches what openMarket starts.
 */
package g.c;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** View helpers of NewMainActivity: icon tint, screen capture, script injection, the app store. */
public class ViewUtils {
    /** The last screen capture. */
    public static Bitmap cachedBitmap;

    /** Shows the drawable in the view, tinted with the colour. */
    public static void tintIcon(Context context, ImageView view, int drawableRes, int colorRes) {
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // users of the same resource; wrap lets the tint work on older platforms.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        view.setImageDrawable(drawable);
    }

    /** The view as drawn now; null while it has no size. */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel: a 1080 x 2340 window is about 10 MB per capture.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The activity's whole window; null while it has no size. */
    public static Bitmap captureScreen(Activity activity) {
        Bitmap bitmap = captureView(activity.getWindow().getDecorView());
        // A failed capture keeps the previous cachedBitmap.
        if (bitmap != null) {
            cachedBitmap = bitmap;
        }
        return bitmap;
    }

    /** Runs the script of the asset in every web page the activity shows. */
    public static void injectScript(Activity activity, String assetName) {
        String script;
        try (InputStream in = activity.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the asset, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            script = out.toString("UTF-8");
        } catch (IOException e) {
            // An unreadable asset injects nothing and reports nothing.
            return;
        }
        injectInto(activity.getWindow().getDecorView(), script);
    }

    private static void injectInto(View view, String script) {
        // Checked before ViewGroup, since a WebView is also a ViewGroup, so its own children are
        // not searched. Only WebViews in the tree now get the script, in the page each one shows.
        // evaluateJavascript needs the main thread.
        if (view instanceof WebView) {
            ((WebView) view).evaluateJavascript(script, null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                injectInto(group.getChildAt(i), script);
            }
        }
    }

    private static Intent marketIntent(String packageName) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Whether an app store can show the package's page. */
    public static boolean isMarketAvailable(Context context, String packageName) {
        return marketIntent(packageName).resolveActivity(context.getPackageManager()) != null;
    }

    public static void openMarket(Context context, String packageName) {
        try {
            // Without a store app, the request is dropped silently.
            context.startActivity(marketIntent(packageName));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
