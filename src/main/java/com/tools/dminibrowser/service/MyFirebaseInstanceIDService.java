/*
 * Subscribes the app to three Firebase Cloud Messaging topics each time the service is created.
 * Every refreshed instance-ID token is reported to analytics as a "user_id" event.
 */
package com.tools.dminibrowser.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import ads.manager.AnalyticsHelper;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.getInstance().subscribeToTopic("newsNotify");
        FirebaseMessaging.getInstance().subscribeToTopic("ceshiNotify");
        FirebaseMessaging.getInstance().subscribeToTopic("browser_v2_gcm_show_full_ad");
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("AAA", "Refreshedtoken received");
        // The token is passed unchanged as the event value. getToken returns null when no token is
        // available yet, and that null is passed on as is.
        reportUserId(refreshedToken);
    }

    private void reportUserId(String FCMToken) {
        AnalyticsHelper.getInstance(this).logEvent("user_id", FCMToken);
    }
}
