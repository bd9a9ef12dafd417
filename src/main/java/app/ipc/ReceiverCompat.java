/*
 * Registers a broadcast receiver, passing an export flag only on Android 13 and later. It returns
 * what registerReceiver returns, which is the first matching sticky intent or null.
 */
package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.PlatformVersion;

public final class ReceiverCompat extends ContextCompat {
    @Deprecated
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Inside the first branch the inner check is always true, so the flag is always 2
        // (Context.RECEIVER_EXPORTED). Older releases use the two-argument overload, which takes
        // no flags.
        return PlatformVersion.isAtLeastT()
                ? context.registerReceiver(broadcastReceiver, intentFilter, true != PlatformVersion.isAtLeastT() ? 0 : 2)
                : context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
