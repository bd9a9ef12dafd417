/*
 * Callback that receives a native ad once NativeAdLoader has loaded it.
 */
package media;

import com.google.android.gms.ads.nativead.NativeAd;

public interface NativeAdListener {
    void onNativeAdLoaded(NativeAd ad);
}
