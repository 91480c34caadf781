/*
 * Broadcast receiver that, on each broadcast it gets, tells a single static listener whether an
 * active, connected network exists. Callers can also use isNetworkAvailable directly.
 */
package com.zaltevex.uricacid.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance. setListener replaces the previous
     * listener, and setting null stops the reports.
     */
    private static ConnectivityListener listener;


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network at all, and otherwise returns that
        // network's isConnected().
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().isConnected();
    }

    public static void setListener(ConnectivityListener stateListener) {
        listener = stateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onConnectivityChanged(isNetworkAvailable(context));
        }
    }


    interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }
}
