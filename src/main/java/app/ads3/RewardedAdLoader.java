/*
 * Holds the inputs for one rewarded ad load and, when run, converts the request config to its
 * internal form and passes it with the callback to y90's d method. An IllegalStateException from
 * that call does not propagate.
 */
package app.ads3;

import android.content.Context;

import com.google.android.gms.internal.ads.d70;
import com.google.android.gms.internal.ads.y90;

import v4.AdRequestConfig;

public final class RewardedAdLoader implements Runnable {
    public final Context context;
    public final AdCallback callback;
    public final String adUnitId;
    public final AdRequestConfig request;

    public RewardedAdLoader(Context context, String adUnitId, AdRequestConfig request, AdCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        final AdRequestConfig request = this.request;
        final AdCallback callback = this.callback;
        try {
            new y90(context, adUnitId).d(request.toInternalRequest(), callback);
        } catch (IllegalStateException e) {
            // The exception is handed to d70.c(context).a with the label "RewardedAd.load", so
            // run() returns normally and the callback may never be invoked.
            d70.c(context).a(e, "RewardedAd.load");
        }
    }
}
