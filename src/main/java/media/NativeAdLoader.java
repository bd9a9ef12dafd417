package media;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import v4.m_2;

/**
 * Process-wide singleton. The last loaded ad lives in a static field that every caller shares.
 */
public class NativeAdLoader {
    private static NativeAdLoader instance = new NativeAdLoader();
    public NativeAdListener listener;
    public static NativeAd nativeAd;

    public static NativeAdLoader getInstance() {
        return instance;
    }

    public void load(Context context, String adId) {
        if (context == null) {
            wf.a_2.a("context:null", new Object[0]);
        } else {
            wf.a_2.a("context:noprob", new Object[0]);
        }
        // On load the ad is stored first, then posted as a LoadedAd with code 500, then handed to
        // listener, so setListener must be called before any ad arrives.
        new v4.e_2.a_2(context, adId).c(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                nativeAd = ad;
                rf.c_2.c().k(new LoadedAd(500, ad));
                listener.onNativeAdLoaded(nativeAd);
            }
        }).e(new v4.c_2() {
            @Override
            public void onAdFailedToLoad(m_2 adError) {
                // A failed load only calls super, so nativeAd keeps whatever ad was stored before.
                super.onAdFailedToLoad(adError);
            }
        }).f(new k5.b_2.a_2().a()).a().a(new v4.f_2.a_2().c());
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Pairs a code with an ad; the loader only ever posts code 500.
     */
    public static class LoadedAd {
        public int code;
        public NativeAd ad;

        public LoadedAd(int code, NativeAd ad) {
            this.code = code;
            this.ad = ad;
        }
    }

}
