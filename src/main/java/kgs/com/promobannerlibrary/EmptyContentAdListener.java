/*
 * The empty callback body means a loaded NativeContentAd is neither shown nor kept anywhere, so
 * passing this listener discards content ads.
 */
package kgs.com.promobannerlibrary;

import com.google.android.gms.ads.formats.NativeContentAd;

/*
 | Listener that ignores loaded content ads.
 */

public final class EmptyContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {

    }
}
