package com.google.firebase.iid;

/** Stand-in for Firebase's instance id (no push service here): the token is a fixed local value. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // This is never null here, unlike the real getToken, which can return null before
        // registration finishes.
        return "local-token";
    }
}
