/*
 * Stand-in for Firebase Analytics, which needs Google Play services and Firebase's servers: it
 * keeps the events it is given (while collection is on) and logs them, one instance for each
 * process (the host starts a new application for each of its runs).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context application;
    private final List<String> events = new ArrayList<>();
    private boolean enabled = true;

    private FirebaseAnalytics(Context application) {
        this.application = application;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) instance = new FirebaseAnalytics(application);
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled) return;
        events.add(name);
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }

    /** The names of the events logged so far, oldest first. */
    public List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
