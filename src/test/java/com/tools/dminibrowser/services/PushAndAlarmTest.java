/*
 * Robolectric tests of push setup and the morning alarm receiver. MyFirebaseInstanceIDService is
 * checked through its log lines: topic subscriptions on create and the token on refresh.
 * AlarmClockBroadcast is driven with the system clock set first just after 8:00 and then further
 * past it. The test checks that it schedules the next 8:00 alarm only in the first case.
 */
package com.tools.dminibrowser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tools.dminibrowser.receiver.AlarmClockBroadcast;
import com.tools.dminibrowser.service.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PushAndAlarmTest {

    @Test
    public void pushSubscribesTopicsAndLogsToken() {
        // Creating the service subscribes to three topics, and each subscription is logged as
        // "subscribed to <topic>".
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        for (String topic : Arrays.asList("newsNotify", "ceshiNotify", "browser_v2_gcm_show_full_ad")) {
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("subscribed to " + topic)));
        }
        service.onTokenRefresh();
        // A token refresh logs the token; the expected value here is "local-token".
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("user_id: local-token")));
    }

    @Test
    @Config(instrumentedPackages = "com.tools.dminibrowser.receiver") // its clock reads the test's clock
    public void morningAlarmReschedulesOnlyNearEight() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Today at 08:00 with seconds and milliseconds left as they were, so both test times sit
        // up to a minute after the given offsets.
        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 0);

        // the clock only moves forward: first a time in the window, then one past it
        SystemClock.setCurrentTimeMillis(eight.getTimeInMillis() + 5 * 60000);
        new AlarmClockBroadcast().onReceive(context, new Intent());
        // In the window exactly one alarm is scheduled, for 08:00 and later than now, so it must
        // be the next day's 08:00.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(8, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());

        SystemClock.setCurrentTimeMillis(eight.getTimeInMillis() + 11 * 60000);
        // The earlier alarm is cleared so that only a new one scheduled by this receive could show
        // up.
        shadowOf(alarms).getScheduledAlarms().clear();
        new AlarmClockBroadcast().onReceive(context, new Intent());
        // At 11 minutes past, the receiver schedules nothing.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
