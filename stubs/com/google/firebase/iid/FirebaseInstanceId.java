/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), which needs Google Play services
 * and Firebase's servers: one device token per process, made locally.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** What Firebase does when it rotates the token; the app hears of it through its service. */
    public void deleteInstanceId() {
        token = UUID.randomUUID().toString().replace("-", "");
    }
}
