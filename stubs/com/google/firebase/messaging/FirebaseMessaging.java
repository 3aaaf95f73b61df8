package com.google.firebase.messaging;

import android.util.Log;

/** Stand-in for Firebase Messaging (no push service here): a topic subscription is logged. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        // This stub only logs the topic, while the real call registers it with the messaging
        // server.
        Log.i("FirebaseMessaging", "subscribed to " + topic);
    }
}
