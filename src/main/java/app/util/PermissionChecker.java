/*
 * Treats storage access as granted outright on Android 11 and later; on older versions it checks
 * the permission FileUtils.getMediaPermission picks for them.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    public static  boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(context, FileUtils.getMediaPermission()) == PackageManager.PERMISSION_GRANTED;
        }
    }

}
