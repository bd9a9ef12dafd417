// Stand-in for the Google Mobile Ads SDK (not served): an ad request (no targeting is kept).
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }

    /** The failure every load in this stand-in ends with, posted on the main thread. */
    static void failLater(Runnable onFailure) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(onFailure);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show (ads stand-in).", "com.google.android.gms.ads");
    }
}
