/*
 * Opens the privacy policy and terms pages by sending a view intent for their address to whichever
 * app handles it, and shows a short toast instead when no app can.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the legal pages in the browser (the same pages the menu shows).
 */
public final class LinkUtils {
    public static final String PRIVACY_POLICY_URL = "https://legal.example/privacy-policy";
    public static final String TERMS_OF_USE_URL = "https://legal.example/terms-conditions";

    private LinkUtils() {
    }

    public static void openPrivacyPolicy(Activity activity) {
        open(activity, PRIVACY_POLICY_URL);
    }

    public static void openTermsOfUse(Activity activity) {
        open(activity, TERMS_OF_USE_URL);
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app handles the view
     * intent. Catching it turns that case into a toast instead of a crash.
     */
    private static void open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No browser found", Toast.LENGTH_SHORT).show();
        }
    }
}
