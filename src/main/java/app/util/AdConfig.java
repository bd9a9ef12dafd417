/*
 * Holds process-wide ad state: two flags for whether an ad has loaded and been shown, plus two
 * fixed ad unit ids, all reached through the single INSTANCE.
 */
package app.util;

public final class AdConfig {
    public static final AdConfig INSTANCE = new AdConfig();

    /**
     * Static, so the flags outlive any caller and go back to false only when the process restarts.
     */
    private static boolean adLoaded = false;
    private static boolean adShown = false;
    private static String firstAdUnitId = "ca-app-pub-3940256099942544/5224354917";
    private static String secondAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private AdConfig() {}

    public final boolean getAdLoaded() {
        return adLoaded;
    }

    public final void setAdLoaded(boolean state) {
        adLoaded = state;
    }
    public final boolean getAdShown(){
        return adShown;
    }

    public final void setAdShown(boolean state) {
        adShown = state;
    }

    public final String getSecondAdUnitId() {
        return secondAdUnitId;
    }

    public final String getFirstAdUnitId() {
        return firstAdUnitId;
    }


}
