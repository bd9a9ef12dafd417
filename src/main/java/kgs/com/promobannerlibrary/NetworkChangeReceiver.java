/*
 * Turns each system connectivity broadcast it receives into an app-level broadcast carrying a
 * "status" text. onReceive asks isOnline, which reads the active network from ConnectivityManager,
 * and sendInternalBroadcast sends an intent with NETWORK_CHANGE_ACTION, which BannerFragment's
 * internal receiver listens for.
 */
package kgs.com.promobannerlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import logging.DebugLog;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * BannerFragment registers its internal receiver with this same text as a literal, so both
     * must stay equal.
     */
    public static final String NETWORK_CHANGE_ACTION = "com.example.colorsplash.promobanner.NetworkChangeReceiver";

    public NetworkChangeReceiver() {
    }

    /**
     * The status text travels in the "status" extra; a send failure is printed and the broadcast
     * is dropped.
     */
    private void sendInternalBroadcast(Context context, String message) {
        try {
            Intent myIntent = new Intent();
            myIntent.putExtra("status", message);
            myIntent.setAction(NETWORK_CHANGE_ACTION);
            context.sendBroadcast(myIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A network that is only connecting counts as online. The result is false when the service is
     * unavailable or there is no active network.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            DebugLog.log("network: connectivity manager not null");

            final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                DebugLog.log("network: networkinfo is  not null");
                return true;
            } else {
                DebugLog.log("network: networkinfo is null");

            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sendInternalBroadcast(context, isOnline(context)?"Internet Connected":"Internet Not Connected");


    }
}
