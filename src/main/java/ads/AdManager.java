package ads;

import android.content.Context;

/**
 * Tells whether ads may be requested on this device (the user's consent allows it).
 */
public class AdManager {
    private static AdManager instance;

    private final Context context;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public boolean isAdsAvailable() {
        return AdConfig.getInstance(context).canRequestAds();
    }
}
