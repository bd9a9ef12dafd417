package kgs.com.promobannerlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvitix.slideshow.util.AppStoreNavigator;

import app.util.DimensionUtils2;
import app.util2.DisplayUtils;

/**
 * Screen measures of the banner list, and the pages a banner opens.
 */
public class ViewUtils {

    public static boolean isDeviceisTablet(Activity activity) {
        return DisplayUtils.isTablet(activity);
    }

    /** The given percentage of the screen width, in pixels. */
    public static float getPixelForPercentage(int percentage, Activity activity) {
        return getDeviceWidth(activity) * percentage / 100f;
    }

    public static int getDeviceWidth(Activity activity) {
        return DimensionUtils2.getScreenWidth(activity);
    }

    public static int dpToPx(int dp) {
        return DisplayUtils.dpToPx(dp);
    }

    /** Opens the installed app, or its store page when it has no launcher entry here. */
    public static void launchAnApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openAppInPlaystore(context, packageName);
        } else {
            context.startActivity(intent);
        }
    }

    /** The store page, as the app's AppStoreNavigator opens it. */
    public static void openAppInPlaystore(Context context, String packageName) {
        AppStoreNavigator.openStorePage(context, packageName);
    }

    /** Opens the link in the app that handles it. */
    public static void openFacebook(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
