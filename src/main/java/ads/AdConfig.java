package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

/**
 * Whether ads may be shown, and the ad consent of the user: gathering it at start and the privacy
 * options form. Ads show only when the build has them, the remote switch allows them and the
 * consent lets the app request them.
 */
public final class AdConfig {
    /** The build's ads switch. */
    private static final boolean ADS_IN_BUILD = true;
    /** Remote config key of the ads switch. */
    public static final String ADS_ENABLED_KEY = "ads_enabled";

    private static AdConfig instance;
    private static boolean adsEnabledByConfig = true;
    private final ConsentInformation consentInformation;

    public interface ConsentListener {
        void onConsentGathered(FormError error);
    }

    public interface RemoteConfigListener {
        void onFetched(boolean adsEnabled);
    }

    private AdConfig(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isAdEnabled() {
        return ADS_IN_BUILD;
    }

    public static synchronized boolean shouldShowAds() {
        return isAdEnabled() && adsEnabledByConfig && instance != null && instance.canRequestAds();
    }

    public static boolean isNativeAdEnabled() {
        return shouldShowAds();
    }

    /** Takes the remote switch as it is active now, for the next ad decision. */
    public static synchronized void resetAdState(Context context) {
        adsEnabledByConfig = remoteConfig().getBoolean(ADS_ENABLED_KEY);
    }

    /** Fetches and activates the remote values, then reports the ads switch (also on failure). */
    public static void fetchRemoteConfig(RemoteConfigListener listener) {
        FirebaseRemoteConfig config = remoteConfig();
        config.fetchAndActivate().addOnCompleteListener(task -> {
            synchronized (AdConfig.class) {
                adsEnabledByConfig = config.getBoolean(ADS_ENABLED_KEY);
            }
            listener.onFetched(adsEnabledByConfig);
        });
    }

    private static FirebaseRemoteConfig remoteConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(Collections.singletonMap(ADS_ENABLED_KEY, (Object) Boolean.TRUE));
        return config;
    }

    /** Updates the consent state and shows the consent form when one is required. */
    public void requestConsent(Activity activity, ConsentListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::onConsentGathered),
                listener::onConsentGathered);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /** True when the user must be offered the privacy options form. */
    public boolean isPersonalizationAvailable() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showConsentForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
