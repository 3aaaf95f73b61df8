/*
 * getInstance returns a fresh helper on each call, holding only the context. start promotes the
 * service to the foreground with NotificationUtils' id and notification, and does nothing when the
 * context is not a Service.
 */
package ads.manager;

import android.app.Service;
import android.content.Context;

import com.tools.dminibrowser.notification.NotificationUtils;

/**
 * Keeps a started service of the app in the foreground, with the app's ongoing notification.
 */
public class ServiceHelper {
    private final Context context;

    private ServiceHelper(Context context) {
        this.context = context;
    }

    public static ServiceHelper getInstance(Context context) {
        return new ServiceHelper(context);
    }

    public void start() {
        if (context instanceof Service) {
            ((Service) context).startForeground(NotificationUtils.SERVICE_NOTIFICATION_ID,
                    NotificationUtils.serviceNotification(context));
        }
    }
}
