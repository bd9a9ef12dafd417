/*
 * Makes Robolectric's ConnectivityManager report one connected Wi-Fi network as active. The
 * NetworkInfo is built by the shadow, given the type name "WIFI" by reflection, and registered as
 * the only network, the active one and the Wi-Fi entry. Any other NetworkInfo still listed without
 * a type name gets "WIFI" or "MOBILE" from its type, so code reading getTypeName gets a non-null
 * name.
 */
package com.cyvitix.slideshow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Puts the test device on a connected Wi-Fi network named as a device names it. */
public final class Online {
    private Online() {
    }

    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), info);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        for (NetworkInfo other : cm.getAllNetworkInfo()) {
            if (other.getTypeName() == null) {
                ReflectionHelpers.setField(other, "mTypeName", other.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            }
        }
    }
}
