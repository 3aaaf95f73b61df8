/*
 * Robolectric tests of the background services. They cover NotificationService's daily
 * notification gated on 24 hours, RemoteConfigService receiving ConfigEvent through EventBus,
 * LatLongitudeService removing its location listeners, and weather from LatLongitudeService
 * reaching the MainActivity home page. State passes between test and code through AppPrefs (last
 * notify time), EventBus sticky events, and the notification and location shadows. Work that runs
 * off the main thread is awaited with MainLoop.waitFor or Thread.sleep, while main-thread delivery
 * is drained with a looper idle.
 */
package com.tools.dminibrowser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.service.LatLongitudeService;
import com.tools.dminibrowser.service.NotificationService;
import com.tools.dminibrowser.service.RemoteConfigService;
import com.tools.dminibrowser.ui.NewMainActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;


import java.util.Set;

import ads.manager.AppPrefs;
import ads.manager.ConfigEvent;
import ads.manager.EventBusHelper;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The system notification manager, whose shadow lists posted notifications by id.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void dailyNotificationOnlyAfter24HoursAndItOpensTheBrowser() throws Exception {
        // Last notify one minute ago is well inside 24 hours, so the first service instance must
        // not post notification 1.
        AppPrefs.setLastNotifyTime(app, System.currentTimeMillis() - 60000);
        // Thread snapshot used below to wait until the service's "pool-" thread has ended after
        // destroy.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<NotificationService> recent = Robolectric.buildService(NotificationService.class).create();
        // Gives the background check half a second to run before asserting that it posted nothing.
        Thread.sleep(500);
        assertEquals(null, shadowOf(notifications).getNotification(1));
        recent.destroy();
        // its check thread ends with it
        MainLoop.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));

        // 24 * 3600 * 1000 ms = 86,400,000 ms (a day), plus 60,000 ms, so the last notify was a
        // day and a minute ago; the L suffix keeps the arithmetic in long.
        AppPrefs.setLastNotifyTime(app, System.currentTimeMillis() - 24 * 3600 * 1000L - 60000);
        // startCommand(0, 1) passes flags 0 and start id 1; the service is expected to have gone
        // foreground by then.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Waits for both notification 1 and a last-notify time written within the last minute, so
        // the service must update the time when it notifies.
        MainLoop.waitFor(() -> shadowOf(notifications).getNotification(1) != null
                && System.currentTimeMillis() - AppPrefs.getLastNotifyTime(app) < 60000);
        Notification daily = shadowOf(notifications).getNotification(1);
        assertTrue(System.currentTimeMillis() - AppPrefs.getLastNotifyTime(app) < 60000);
        // The PendingIntent's saved intent shows where a tap goes: NewMainActivity with the "from"
        // extra "8_notification".
        Intent tap = shadowOf(daily.contentIntent).getSavedIntent();
        assertEquals(NewMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("8_notification", tap.getStringExtra("from"));
    }

    @Test
    public void remoteConfigServesDefaultsAndHearsTheConfigEvent() {
        // an event posted before the service is first created reaches it as it starts
        EventBus.getDefault().postSticky(new ConfigEvent<>(101));
        Robolectric.buildService(RemoteConfigService.class).create();
        // Clearing sticky events keeps this one from reaching subscribers registered later in the
        // run.
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(Looper.getMainLooper()).idle();
        // With no fetched config the getter returns its default value "null_string".
        assertEquals("null_string", RemoteConfigService.getGameIconPos());
        // The service logs a line starting with this text when it takes the config path.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("获取远程配置: true")));
        // The sticky event produced exactly one LOG_REMOTE_CONFIG_DEFAULT line; the plain post
        // through EventBusHelper must add exactly one more.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("LOG_REMOTE_CONFIG_DEFAULT")).count());
        EventBusHelper.post(new ConfigEvent<>(101));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("LOG_REMOTE_CONFIG_DEFAULT")).count());
    }

    @Test
    public void locationServiceStopsListeningForAFixWhenItEnds() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS on and network off, so a GPS listener is what would be left registered if the
        // service did not remove it on destroy.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // handleIntent runs onHandleIntent on the test thread, and destroy follows at once.
        LatLongitudeService service = Robolectric.buildIntentService(LatLongitudeService.class, new Intent()).create().handleIntent().destroy().get();
        assertTrue(shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void weatherAndCityFromTheServiceShowOnTheHomePageAndAReplyWithoutWeatherKeepsThem() throws Exception {
        // Started inside the test and stopped in finally, so a failed assertion still frees the
        // port.
        HttpServer server = LocalServer.start(LocalServer.PORT);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // No weather is stored yet, so the weather row starts hidden.
            assertEquals(View.GONE, main.findViewById(R.id.ll_weather).getVisibility());
            // no location: the IP lookup gives the place
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            Robolectric.buildIntentService(LatLongitudeService.class, new Intent()).create().handleIntent();
            // The update reaches the open home page through the main looper, so it shows only
            // after idling.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_weather).getVisibility());
            assertEquals("68°", ((TextView) main.findViewById(R.id.tv_temperature)).getText().toString());
            assertEquals("Mountain View", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());

            // a reply without its current weather keeps the stored one
            server.removeContext("/forecast/");
            server.createContext("/forecast/", exchange -> {
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("{}".getBytes());
                exchange.close();
            });
            Robolectric.buildIntentService(LatLongitudeService.class, new Intent()).create().handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
            // A new MainActivity reads what is stored, so the earlier 68° survives the reply that
            // had no current weather.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, again.findViewById(R.id.ll_weather).getVisibility());
            assertEquals("68°", ((TextView) again.findViewById(R.id.tv_temperature)).getText().toString());
        } finally {
            if (server != null) server.stop(0);
        }
    }
}
