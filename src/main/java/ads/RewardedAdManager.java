/*
 * Holds at most one rewarded ad per instance: requestAd starts a load whose callback stores the ad
 * or empties the slot, and show takes the stored ad out before showing it, so each loaded ad is
 * displayed at most once. A caller can check getLoadedAd first or just call show, which does
 * nothing while no ad is loaded.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.greenrobot.eventbus.EventBus;

import prefs.AdDismissedEvent;

/**
 * Loads one rewarded ad for a placement and shows it once. Closing the ad posts an
 * {@link AdDismissedEvent}.
 */
public class RewardedAdManager {
    public enum AdPlacement {
        WATERMARK
    }

    private final Activity activity;
    private RewardedAd loadedAd;

    public RewardedAdManager(Activity activity) {
        this.activity = activity;
    }

    public void requestAd(AdPlacement placement) {
        // The placement only tags the log line when loading fails; a load that completes later
        // overwrites whatever an earlier one stored.
        RewardedAd.load(activity, app.util.AdConfig.INSTANCE.getFirstAdUnitId(), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        loadedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        Log.d("RewardedAdManager", placement + ": " + error.getMessage());
                        loadedAd = null;
                    }
                });
    }

    /** The ad ready to show, or null when none has loaded. */
    public RewardedAd getLoadedAd() {
        return loadedAd;
    }

    public void show(Activity host) {
        RewardedAd ad = loadedAd;
        if (ad == null) return;
        // Emptying the slot before showing means a second show call, even one made while this ad
        // is on screen, returns at once until a new load completes.
        loadedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                EventBus.getDefault().post(new AdDismissedEvent());
            }
        });
        // The earned reward is only logged.
        ad.show(host, rewardItem -> Log.d("RewardedAdManager", "reward earned"));
    }
}
