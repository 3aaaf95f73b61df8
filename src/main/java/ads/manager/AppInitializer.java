/*
 * Starts three services through ServiceStarter, in the order notification, remote config,
 * location, then schedules the morning alarm. It keeps no flag of its own, so each call repeats
 * all four steps.
 */
package ads.manager;

import android.content.Context;
import android.content.Intent;

import com.tools.dminibrowser.service.LatLongitudeService;
import com.tools.dminibrowser.service.NotificationService;
import com.tools.dminibrowser.service.RemoteConfigService;

/**
 * The app's start-up work that runs once per process, from the first SplashActivity: the
 * background services and the morning alarm.
 */
public class AppInitializer {

    public static void init(Context context) {
        ServiceStarter.startService(context, new Intent(context, NotificationService.class));
        ServiceStarter.startService(context, new Intent(context, RemoteConfigService.class));
        ServiceStarter.startService(context, new Intent(context, LatLongitudeService.class));
        MorningAlarmHelper.schedule(context);
    }
}
