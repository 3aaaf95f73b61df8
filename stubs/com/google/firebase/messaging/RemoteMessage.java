package com.google.firebase.messaging;

/** Stand-in for a Firebase push message: who sent it. */
public class RemoteMessage {
    private final String from;

    public RemoteMessage(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }
}
