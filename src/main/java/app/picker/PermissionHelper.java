/*
 * Checks and requests the storage and camera permissions the picker needs. After a refusal it can
 * show a dialog that leads to the app's settings page. The request methods first test the current
 * grant and call the caller's callback directly when nothing is missing. Otherwise they pass the
 * version-specific list from PickerLauncher to PermissionRequester, then log and relay its answer.
 */
package app.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

import logging.DebugLog;
import permissions.PermissionCallback;
import permissions.PermissionRequester;

public class PermissionHelper {

    private static String[] WRITE_STORAGE_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static String[] READ_STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Requests the whole storage-and-camera set when either the version-specific storage
     * permission or the camera permission is missing. The request includes every permission in the
     * set, even ones already granted.
     */
    public static void requestStorageAndCamera(final Activity activity, final PermissionCallback callback) {

        final int readStoragePermission = ContextCompat.checkSelfPermission(activity, PickerLauncher.getStoragePermission());
        final int cameraPermission = ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA");

        if (readStoragePermission != PackageManager.PERMISSION_GRANTED ||
                cameraPermission != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.request(activity, PickerLauncher.getPermissionsWithCamera(), new PermissionCallback() {

                @Override
                public void permissionGranted() {
                    DebugLog.log("Read & write permission granted");
                    callback.permissionGranted();
                }

                @Override
                public void permissionRefused() {
                    DebugLog.log("Read & write permission refused");
                    callback.permissionRefused();
                }
            });
        } else {
            DebugLog.log("Read & write permission already granted");
            callback.permissionGranted();
        }
    }

    /**
     * Works like the camera variant, but for storage only. The grant check uses the single
     * permission from getStoragePermission, while the request asks for the full list from
     * getStoragePermissions. On API 29 and older that list holds both write and read.
     */
    public static void requestStorage(final Activity activity, final PermissionCallback callback) {

        final int readStoragePermission = ContextCompat.checkSelfPermission(activity, PickerLauncher.getStoragePermission());

        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.request(activity, PickerLauncher.getStoragePermissions(), new PermissionCallback() {

                @Override
                public void permissionGranted() {
                    DebugLog.log("Read & write permission granted");
                    callback.permissionGranted();
                }

                @Override
                public void permissionRefused() {
                    DebugLog.log("Read & write permission refused");
                    callback.permissionRefused();
                }
            });
        } else {
            DebugLog.log("Read & write permission already granted");
            callback.permissionGranted();
        }
    }

    /**
     * Above API 29 a read grant alone is enough. On API 29 and older, both read and write must be
     * granted.
     */
    public static boolean hasStoragePermission(Activity activity) {
        int readStoragePermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return readStoragePermission == PackageManager.PERMISSION_GRANTED;
        } else {
            int writeStoragePermission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            return writeStoragePermission == PackageManager.PERMISSION_GRANTED &&
                    readStoragePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Opens this app's system details page by passing its package name as a package URI. The
     * new-task flag is needed because the context may not be an Activity.
     */
    private static void openAppSettings(Context context) {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private static void onSettingsClicked(Context context, DialogInterface dialog, int which) {
        openAppSettings(context);
        dialog.dismiss();
    }

    private static void onNotNowClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The message argument is a string resource id, not text. Both buttons dismiss the dialog, and
     * the positive one opens settings first. The themed wrapper applies the picker's dialog style.
     */
    public static void showPermissionDeniedDialog(Context context, int permissionDeniedMessage) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, PickerThemeIds.dialogTheme));

        dialog.setTitle("Permission Denied");
        dialog.setMessage(permissionDeniedMessage);
        dialog.setPositiveButton("Settings",
                (dialogInterface, which) -> onSettingsClicked(context, dialogInterface, which));
        dialog.setNegativeButton("not now",
                (dialogInterface, which) -> onNotNowClicked(dialogInterface, which));

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // Button colours are set only after show() because AlertDialog creates its buttons then;
        // before that, getButton returns null.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3EC2C7"));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3EC2C7"));
    }
}
