package kgs.com.promobannerlibrary;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/*
 | Listener that ignores loaded app install ads.
 */

public final class EmptyAppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    /**
     * Loaded app install ads are dropped; nothing is shown or kept.
     */
    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

    }
}
