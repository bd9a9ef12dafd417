/*
 * Reports whether any Wi-Fi or mobile network is connected by scanning every network
 * ConnectivityManager lists and matching type names without regard to case.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean hasWifiOrMobileConnection(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        // Either flag alone makes the result true; other network types, such as Ethernet, are not
        // counted.
        for (int i = 0; i < info.length; i++) {
            if (info[i].getTypeName().equalsIgnoreCase("WIFI") && info[i].isConnected()) {
                wifiConnected = true;
            }
            if (info[i].getTypeName().equalsIgnoreCase("MOBILE") && info[i].isConnected()) {
                mobileConnected = true;
            }
        }
        if (wifiConnected || mobileConnected) {
            return true;
        }
        return false;
    }
}
