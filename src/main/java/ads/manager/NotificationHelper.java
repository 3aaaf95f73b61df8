/*
 * Builds an intent for NewMainActivity tagged by type, posts a notification from
 * NotificationUtils.builder that clears itself when tapped, then stores the current time through
 * AppPrefs.
 */
package ads.manager;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.notification.NotificationUtils;
import com.tools.dminibrowser.ui.NewMainActivity;

/**
 * Posts the daily notification. Tapping it opens the browser screen with the "from" extra that
 * NewMainActivity logs; the time is recorded for NotificationService's 24-hour check.
 */
public class NotificationHelper {
    /**
     * Indexed by type - 1, so type must be 1, 2 or 3. Any other value throws
     * ArrayIndexOutOfBoundsException before anything is posted or recorded.
     */
    private static final String[] FROM = {"8_notification", "12_notification", "20_notification"};

    public static void showNotification(Context context, int type) {
        // NEW_TASK is needed because the context that starts the activity need not be an activity.
        Intent intent = new Intent(context, NewMainActivity.class)
                .putExtra("from", FROM[type - 1])
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The type is also the notification id, so a repeat of one type replaces its earlier
        // notification while the other types stay.
        NotificationManagerCompat.from(context).notify(type, NotificationUtils.builder(context,
                context.getString(R.string.notification_title), context.getString(R.string.notification_text), intent, type)
                .setAutoCancel(true).build());
        AppPrefs.setLastNotifyTime(context, System.currentTimeMillis());
    }
}
