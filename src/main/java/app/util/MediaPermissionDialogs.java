/*
 * Shows "Permission Denied" alert dialogs for audio and recording access, each offering to open
 * this app's system settings page or to dismiss. Both dialogs follow the same steps: build with
 * the app's alert theme, attach button handlers that route to the private click methods, show, and
 * then recolor both buttons.
 */
package app.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.widget.Button;

import com.kitegames.slideshow.maker.R;

public class MediaPermissionDialogs {

    private static String[] WRITE_STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static String[] READ_STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private static String[] INTERNET_PERMISSIONS = {
            Manifest.permission.INTERNET,
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the given context is not an
     * activity.
     */
    private static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the app's settings page and then dismisses; the button index is not used.
     */
    private static void onAudioSettingsClicked(Context context, DialogInterface dialogInterface, int i) {
        openAppSettings(context);
        dialogInterface.dismiss();
    }

    /**
     * The button index is ignored; the dialog is dismissed and nothing else happens.
     */
    private static void onAudioCancelClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static void onRecordSettingsClicked(Context context, DialogInterface dialogInterface, int i) {
        openAppSettings(context);
        dialogInterface.dismiss();
    }

    private static void onRecordCancelClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public static void showAudioPermissionDialog(Context context) {

        // The ContextThemeWrapper applies AlertDialogTheme to the dialog without changing the
        // caller's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogTheme));
        builder.setTitle("Permission Denied");
        builder.setMessage(R.string.setting_audio);
        // Set the positive button
        builder.setPositiveButton(R.string.goToSetting, (dialog, which) -> {
            onAudioSettingsClicked(context, dialog, which);
        });

        // Set the negative button
        builder.setNegativeButton(R.string.notNow, (dialog, which) -> {
            onAudioCancelClicked(dialog, which);
        });

        AlertDialog dialog = builder.create();
        // getButton returns null until the dialog has been shown, so the button colors can only be
        // set after show().
        dialog.show();
        Button neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        neg.setTextColor(Color.parseColor("#3EC2C7"));
        Button pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pos.setTextColor(Color.parseColor("#3EC2C7"));
    }


    /**
     * Follows the same steps as showAudioPermissionDialog with the recording message; its buttons
     * go to the record handlers, which act like the audio ones.
     */
    public static void showRecordPermissionDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogTheme));
        builder.setTitle("Permission Denied");
        builder.setMessage(R.string.setting_record);
        // Set the positive button
        builder.setPositiveButton(R.string.goToSetting, (dialog, which) -> {
            onRecordSettingsClicked(context, dialog, which);
        });

        // Set the negative button
        builder.setNegativeButton(R.string.notNow, (dialog, which) -> {
            onRecordCancelClicked(dialog, which);
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        Button neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        neg.setTextColor(Color.parseColor("#3EC2C7"));
        Button pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pos.setTextColor(Color.parseColor("#3EC2C7"));
    }

}
