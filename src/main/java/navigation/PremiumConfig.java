package navigation;

/**
 * Whether the home screen opens the paywall when it starts (for users who have bought nothing).
 * Off unless the system property "slideshow.paywallAtStart" is "true".
 */
public final class PremiumConfig {
    private PremiumConfig() {
    }

    public static boolean isPremiumUser() {
        return Boolean.getBoolean("slideshow.paywallAtStart");
    }
}
