package ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import appcontext.ContextHolder;

/**
 * Starts the Mobile Ads SDK early (the splash screen calls it) when the consent the user gave
 * before already lets the app request ads; otherwise the home screen starts it after consent.
 */
public final class AdsInitializer {
    private AdsInitializer() {
    }

    public static void initialize() {
        Context context = ContextHolder.get();
        if (AdConfig.getInstance(context).canRequestAds()) {
            MobileAds.initialize(context);
        }
    }
}
