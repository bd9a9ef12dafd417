/*
 * Builds the storage "Permission Denied" dialog, whose positive button opens this app's settings
 * page and whose negative button only dismisses it, and offers a helper that joins strings into
 * one text with a newline after each.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.kitegames.slideshow.maker.R;

import java.util.List;

public class StoragePermissionDialogs {

    /**
     * Every element gets a trailing '\n', so an empty list gives "" and ["a", "b"] gives "a\nb\n";
     * the result is also logged.
     */
    public static String joinLines(List<String> list) {
        String result = "";
        for (String line : list) {
            result += line;
            result += '\n';
        }
        Log.d("LineJoin", result);
        return result;
    }

    /**
     * The NEW_TASK flag lets a non-activity context start the settings screen.
     */
    private static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void onSettingsClicked(Context context, DialogInterface dialogInterface, int i) {
        openAppSettings(context);
        dialogInterface.dismiss();
    }

    private static void onCancelClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public static void showPermissionDeniedDialog(Context context) {

        // Uses AlertDialogStyle, unlike the audio and record dialogs, and leaves the buttons in
        // their default colors.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogStyle));
        builder.setTitle("Permission Denied");
        builder.setMessage(R.string.setting);
        // Set the positive button
        builder.setPositiveButton(R.string.goToSetting, (dialog, which) -> {
            onSettingsClicked(context, dialog, which);
        });

        // Set the negative button
        builder.setNegativeButton(R.string.notNow, (dialog, which) -> {
            onCancelClicked(dialog, which);
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
