/*
 * Singleton that requests a native ad for a given ad unit id through AdLoader and reports each
 * loaded ad two ways. It first posts a LoadedAd with code 500 on the default EventBus and then
 * calls the registered NativeAdListener. The ad is kept in a static field, so getNativeAd returns
 * the most recent ad from any load.
 */
package media;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import org.greenrobot.eventbus.EventBus;

import logging.DebugLog;

public class NativeAdLoader {
    private static NativeAdLoader instance = new NativeAdLoader();
    public NativeAdListener listener;
    public static NativeAd nativeAd;

    public static NativeAdLoader getInstance() {
        return instance;
    }

    public void load(Context context, String adId) {
        if (context == null) {
            DebugLog.log("context:null");
        } else {
            DebugLog.log("context:noprob");
        }
        new AdLoader.Builder(context, adId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                nativeAd = ad;
                EventBus.getDefault().post(new LoadedAd(500, ad));
                // setListener must be called before an ad arrives, because the listener is called
                // here without a null check.
                listener.onNativeAdLoaded(nativeAd);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load only reaches the default handler, so no event is posted and the
                // listener is not called.
                super.onAdFailedToLoad(adError);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public static class LoadedAd {
        public int code;
        public NativeAd ad;

        public LoadedAd(int code, NativeAd ad) {
            this.code = code;
            this.ad = ad;
        }
    }

}
