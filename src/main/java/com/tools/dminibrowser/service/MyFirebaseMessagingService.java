/*
 * Plugs into Firebase Cloud Messaging by extending FirebaseMessagingService; onMessageReceived
 * runs for each delivered message and reads its sender.
 */
package com.tools.dminibrowser.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
    }

}
