/*
 * Two static device checks: whether any Wi-Fi or mobile network is connected, and whether a
 * package with a given name is installed.
 */
package com.cyvitix.slideshow.promobanner.PromoUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

  /** Check if your device have Internet Connection or Not? */
  public static boolean haveNetworkConnection(Context context) {
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;

    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Every reported network is scanned, but only type names WIFI or MOBILE count, ignoring case.
    // A connected network of any other type alone gives false.
    NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
    for (NetworkInfo ni : netInfo) {
      if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
        if (ni.isConnected()) {
          haveConnectedWifi = true;
        }
      }
      if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
        if (ni.isConnected()) {
          haveConnectedMobile = true;
        }
      }
    }
    return haveConnectedWifi || haveConnectedMobile;
  }

  public static boolean isAppInstalled(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    // A package counts as installed when getPackageInfo finds it; NameNotFoundException turns into
    // false.
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

}
