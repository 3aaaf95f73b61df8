/*
 * Builds today's 08:00 in the device time zone, moves it on a day if that moment has passed, and
 * sets a wake-up alarm that broadcasts to AlarmClockBroadcast at that time.
 */
package ads.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tools.dminibrowser.receiver.AlarmClockBroadcast;

import java.util.Calendar;

/**
 * Sets the alarm that wakes AlarmClockBroadcast at the next 08:00.
 */
public class MorningAlarmHelper {
    public static void schedule(Context context) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 8);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // At 07:30 the alarm is today's 08:00. At exactly 08:00:00.000, or any later time, it is
        // tomorrow's.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Each call uses the same request code and target, so it updates one PendingIntent, and
        // the alarm set for it replaces the earlier one rather than adding a second.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmClockBroadcast.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), intent);
    }
}
