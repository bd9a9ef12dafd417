package kgs.com.promobannerlibrary;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.y_2;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.Random;

import logging.DebugLog;

import y4.c_2;
import y4.e_2;

/**
 * One eager instance, shared by every caller, that holds the most recent native ad.
 */
public class PromoBannerAdManager {

    public static final String TAG = PromoBannerAdManager.class.getName();
    public e_2 nativeAd;
    public static String NATIVE_AD_ID="ca-app-pub-3940256099942544/2247696110";
    private static PromoBannerAdManager instance = new PromoBannerAdManager();


    public static PromoBannerAdManager getInstance() {
        return instance;
    }

    private y_2<e_2> unifiedNativeAd;
    public ArrayList<e_2> nativeadlist=new ArrayList<>();
    Random rand=new Random();
    private PromoBannerAdManager() {
        unifiedNativeAd = new y_2<>();
    }

    /**
     * Does nothing unless ConstantVariables.shouldShowNativeAdRemoteConfig is true, which
     * BannerFragment.onCreate sets. The parameter hides the static NATIVE_AD_ID, so setAdId does
     * not affect this call.
     */
    public  void fetchNativeAd(final Context context,String NATIVE_AD_ID) {
        if (!ConstantVariables.shouldShowNativeAdRemoteConfig)
            return;

        if(context==null)
            DebugLog.log("context:null");
        else DebugLog.log("context:noprob");


        Log.d(PromoBannerAdManager.TAG, "dev-->  fetchNativeAd");
        v4.y_2 videoOptions = new v4.y_2.a_2()
                .b(true)
                .a();


        c_2 adOptions = new c_2.a_2()
                .h(videoOptions)
                .a();

        v4.e_2.a_2 builder =

                new v4.e_2.a_2(context, NATIVE_AD_ID).forAppInstallAd(ad -> onAppInstallAdLoaded(ad))
                        .forContentAd(ad -> onContentAdLoaded(ad))
                        .d(new e_2.a_2() {
                    @Override
                    public void onUnifiedNativeAdLoaded(e_2 ad) {
                        // Each load replaces nativeAd and is wrapped in an AdLoadedMessageEvent
                        // with NATIVE_AD_LOADED. BannerFragment.onAdreceived takes that event.
                        nativeAd=ad;
                        // Grows by one on every load, with nothing removed here.
                        nativeadlist.add(ad);
                        Log.d(PromoBannerAdManager.TAG, "dev-->  nativeAd in"+nativeAd);
                        rf.c_2.c().k(new AdLoadedMessageEvent(AdLoadedMessageEvent.NATIVE_AD_LOADED, nativeAd));
                    }
                });

        v4.f_2 adRequest = new v4.f_2.a_2().c();
        builder.e(new v4.c_2() {
            // Failures are only logged. nativeAd keeps the previous ad, or stays null.
            public void onAdFailedToLoad(int error) {


                Log.d(TAG, "dev--> onAdFailedToLoad: " + error);

            }
        }).g(adOptions).a().a(adRequest);
    }

    private static void onAppInstallAdLoaded(NativeAppInstallAd e) {

    }
    private static void onContentAdLoaded(NativeContentAd e) {

    }
    private void onUnifiedAdLoaded(e_2 e) {
        Log.d(TAG, "onUnifiedNativeAdLoaded: " + e.d());

        unifiedNativeAd.n(e);

    }

    public e_2 getNativeAd() {
        return nativeAd;
    }

    /**
     * Changes only the static field. fetchNativeAd uses its own argument.
     */
    public static void setAdId(String admob_app_id) {
        NATIVE_AD_ID=admob_app_id;
    }

    public static class AdLoadedMessageEvent {
        public static final int NATIVE_AD_LOADED = 500;
        public int adEvent;
        public e_2 nativeAd;


        public AdLoadedMessageEvent() {
        }

        public AdLoadedMessageEvent(int adEvent) {
            this.adEvent = adEvent;
        }

        public AdLoadedMessageEvent(int adEvent, e_2 nativeAd) {
            this.adEvent = adEvent;
            this.nativeAd = nativeAd;

        }
    }

    public y_2<e_2> getUnifiedNativeAd() {
        return unifiedNativeAd;
    }
}
