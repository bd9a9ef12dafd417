/*
 * Each public method fixes a target package and a display name and calls share, which builds a
 * content URI for the file, opens the intent directly in that app and catches only the case where
 * no activity takes it.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sends a saved video to one app (ACTION_SEND with the app's package) through a content URI of
 * the app's FileProvider. When that app is not installed, a toast says so.
 */
public final class ShareHelper {
    static final String FACEBOOK = "com.facebook.katana";
    static final String MESSENGER = "com.facebook.orca";
    static final String INSTAGRAM = "com.instagram.android";
    static final String WHATSAPP = "com.whatsapp";

    private ShareHelper() {
    }

    public static void shareToFacebook(Activity activity, String path) {
        // Facebook uses the app's package name as the FileProvider authority; the other three take
        // the authority from the caller, and the Instagram and WhatsApp methods take the path
        // first.
        share(activity, path, activity.getPackageName(), FACEBOOK, "Facebook");
    }

    public static void shareToMessenger(Activity activity, String path, String authority) {
        share(activity, path, authority, MESSENGER, "Messenger");
    }

    public static void shareToInstagram(String path, Activity activity, String authority) {
        share(activity, path, authority, INSTAGRAM, "Instagram");
    }

    public static void shareToWhatsapp(String path, Activity activity, String authority) {
        share(activity, path, authority, WHATSAPP, "WhatsApp");
    }

    static void share(Activity activity, String path, String authority, String targetPackage, String appName) {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths; that exception is not caught here.
        Uri uri = FileProvider.getUriForFile(activity, authority, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without the read grant the target app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(targetPackage);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, appName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
