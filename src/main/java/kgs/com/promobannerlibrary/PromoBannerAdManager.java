/*
 * A process-wide holder that loads native ads with Google Mobile Ads and keeps the latest one.
 * fetchNativeAd returns at once unless ConstantVariables.shouldShowNativeAdRemoteConfig is set,
 * and otherwise builds a request with muted video. When a unified native ad loads, it is stored in
 * nativeAd and appended to nativeadlist, an AdLoadedMessageEvent is posted on EventBus, and the
 * unifiedNativeAd LiveData is set. BannerFragment reads the stored ad through getNativeAd or
 * reacts to the event. The app-install and content callbacks do nothing, and a failure is only
 * logged.
 */
package kgs.com.promobannerlibrary;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Random;

import logging.DebugLog;

import org.greenrobot.eventbus.EventBus;

public class PromoBannerAdManager {

    public static final String TAG = PromoBannerAdManager.class.getName();
    public UnifiedNativeAd nativeAd;
    /**
     * Static default id. fetchNativeAd's parameter of the same name shadows it, so setAdId affects
     * only callers that pass this field in.
     */
    public static String NATIVE_AD_ID="ca-app-pub-3940256099942544/2247696110";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PromoBannerAdManager instance = new PromoBannerAdManager();


    public static PromoBannerAdManager getInstance() {
        return instance;
    }

    private MutableLiveData<UnifiedNativeAd> unifiedNativeAd;
    /**
     * Every loaded unified ad is appended here, and nothing in this class clears the list.
     */
    public ArrayList<UnifiedNativeAd> nativeadlist=new ArrayList<>();
    Random rand=new Random();
    private PromoBannerAdManager() {
        unifiedNativeAd = new MutableLiveData<>();
    }

    public  void fetchNativeAd(final Context context,String NATIVE_AD_ID) {
        // BannerFragment.onCreate writes this flag, so its value comes from the last fragment
        // created with arguments.
        if (!ConstantVariables.shouldShowNativeAdRemoteConfig)
            return;

        if(context==null)
            DebugLog.log("context:null");
        else DebugLog.log("context:noprob");


        Log.d(PromoBannerAdManager.TAG, "dev-->  fetchNativeAd");
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();


        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader.Builder builder =

                new AdLoader.Builder(context, NATIVE_AD_ID).forAppInstallAd(ad -> onAppInstallAdLoaded(ad))
                        .forContentAd(ad -> onContentAdLoaded(ad))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // The field is set before the event is posted, because
                        // BannerFragment.onAdreceived reads getNativeAd instead of the event's ad.
                        nativeAd=ad;
                        nativeadlist.add(ad);
                        Log.d(PromoBannerAdManager.TAG, "dev-->  nativeAd in"+nativeAd);
                        EventBus.getDefault().post(new AdLoadedMessageEvent(AdLoadedMessageEvent.NATIVE_AD_LOADED, nativeAd));
                        onUnifiedAdLoaded(ad);
                    }
                });

        AdRequest adRequest = new AdRequest.Builder().build();
        // A failed load is only logged; nativeAd keeps whatever ad it held before.
        builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(LoadAdError error) {


                Log.d(TAG, "dev--> onAdFailedToLoad: " + error);

            }
        }).withNativeAdOptions(adOptions).build().loadAd(adRequest);
    }

    private static void onAppInstallAdLoaded(NativeAppInstallAd e) {

    }
    private static void onContentAdLoaded(NativeContentAd e) {

    }
    private void onUnifiedAdLoaded(UnifiedNativeAd e) {
        Log.d(TAG, "onUnifiedNativeAdLoaded: " + e.getHeadline());

        // LiveData.setValue must be called on the main thread.
        unifiedNativeAd.setValue(e);

    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Changes the default id only; an id passed straight to fetchNativeAd is not affected.
     */
    public static void setAdId(String admob_app_id) {
        NATIVE_AD_ID=admob_app_id;
    }

    /**
     * NATIVE_AD_LOADED is the only event code set in this class, and it travels with the loaded
     * ad.
     */
    public static class AdLoadedMessageEvent {
        public static final int NATIVE_AD_LOADED = 500;
        public int adEvent;
        public UnifiedNativeAd nativeAd;


        public AdLoadedMessageEvent() {
        }

        public AdLoadedMessageEvent(int adEvent) {
            this.adEvent = adEvent;
        }

        public AdLoadedMessageEvent(int adEvent, UnifiedNativeAd nativeAd) {
            this.adEvent = adEvent;
            this.nativeAd = nativeAd;

        }
    }

    public MutableLiveData<UnifiedNativeAd> getUnifiedNativeAd() {
        return unifiedNativeAd;
    }
}
