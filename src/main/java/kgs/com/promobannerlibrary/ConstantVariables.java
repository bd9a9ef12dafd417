package kgs.com.promobannerlibrary;

/**
 * Flags that BannerFragment.onCreate copies from its arguments for the rest of the library.
 */
public class ConstantVariables {
    public static boolean isPurchasedUser;
    public static boolean shouldShowNativeAdRemoteConfig;
}
