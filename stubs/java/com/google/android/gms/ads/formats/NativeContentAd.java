// Stand-in for the Google Mobile Ads SDK (not served): the older content ad (none is ever made
// here).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd nativeContentAd);
    }
}
