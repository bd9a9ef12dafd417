/*
 * Loads a rewarded interstitial ad on whatever thread runs this task, using the context, ad unit
 * id, request config and callback captured when the task was built.
 */
package ads.load;

import android.content.Context;

import com.google.android.gms.internal.ads.d70;
import com.google.android.gms.internal.ads.ia0;

import v4.AdRequestConfig;

public final class RewardedInterstitialLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final LoadCallback callback;
    public final AdRequestConfig loadRequest;

    public RewardedInterstitialLoader(Context context, String adUnitId, AdRequestConfig loadRequest, LoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.loadRequest = loadRequest;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdRequestConfig adRequestConfig = this.loadRequest;
        LoadCallback loadCallback = this.callback;
        try {
            // Passes the config's a() value and the callback to d on a new ia0 made for this
            // context and ad unit.
            new ia0(context, adUnitId).d(adRequestConfig.a(), loadCallback);
        } catch (IllegalStateException e) {
            // An IllegalStateException is handed to d70.c(context).a with the label
            // "RewardedInterstitialAd.load" instead of propagating out of run.
            d70.c(context).a(e, "RewardedInterstitialAd.load");
        }
    }
}
