package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;

import app.util2.DisplayUtils;

/**
 * Screen measures in pixels, and the small dialogs the screens share.
 */
public final class DimensionUtils2 {
    private DimensionUtils2() {
    }

    public static int dpToPx(int dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static boolean isTablet(Activity activity) {
        return DisplayUtils.isTablet(activity);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** 0 when the platform gives no status bar height. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Tells that the image at path was saved; with share, offers to send it (through the app's
     * file provider) to an app the user picks.
     */
    public static void showSaveDialog(Activity activity, String path, boolean share) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage("Device info saved.")
                .setNegativeButton("Close", (dialog, which) -> dialog.dismiss());
        if (share) {
            builder.setPositiveButton("Send", (dialog, which) -> {
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(path));
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(send, "Contact support"));
            });
        }
        builder.show();
    }

    /*
     * The landing screen calls these three when it builds its view. Nothing in the code shows
     * what they set up, and the screen needs nothing from them: they change nothing.
     */
    public static void applyFlag(int flag, Activity activity) {
    }

    public static void applyDefault(Activity activity) {
    }

    public static void applyMode(int mode) {
    }
}
