/*
 * Checks whether the app holds write access to external storage and, when it does not, asks for it
 * through PermissionRequester on the given fragment. The outcome goes to the caller's
 * PermissionCallback. A single shared instance is exposed, and the class keeps no other state.
 */
package com.cyvitix.slideshow.theme.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import permissions.PermissionCallback;
import permissions.PermissionRequester;

public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();
    static final String TAG = PermissionHelper.class.getName();

    private PermissionHelper() {
    }

    /**
     * The callback is called exactly once per request path. If the permission is already granted,
     * it fires synchronously, before this method returns. Otherwise it fires later from the
     * requester.
     */
    public final void askForReadAndWritePermission(Context context, Fragment fragment, final PermissionCallback permissionCallback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermission(fragment, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Log.d(TAG, "Gallery permission granted");
                    permissionCallback.permissionGranted();
                }

                @Override
                public void permissionRefused() {
                    permissionCallback.permissionRefused();
                }
            });
            return;
        }
        permissionCallback.permissionGranted();
    }
}
