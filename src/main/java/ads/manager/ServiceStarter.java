/*
 * Forwards the intent to Context.startService unchanged, without the foreground variant.
 */
package ads.manager;

import android.content.Context;
import android.content.Intent;

/** Starts the app's background services. */
public class ServiceStarter {

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }
}
