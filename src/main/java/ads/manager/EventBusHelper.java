/*
 * Thin wrappers over EventBus.getDefault(), so every subscriber and poster shares one bus.
 */
package ads.manager;

import org.greenrobot.eventbus.EventBus;

/** The app's events go over greenrobot's default EventBus. */
public class EventBusHelper {

    public static void register(Object subscriber) {
        // EventBus throws when the same subscriber is registered twice; this check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
