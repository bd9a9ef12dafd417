/*
 * Keeps a static map from generated request codes to callbacks, shared by every activity and
 * fragment. Each request method either answers at once when everything is already granted, or
 * registers the callback under a fresh code and asks the system. handleResult later takes that
 * callback out by its code and calls it once.
 */
package permissions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permissions: asks for them and hands the user's answer to the callback of that
 * request. The activity (or fragment host) passes its onRequestPermissionsResult to handleResult.
 */
public final class PermissionRequester {
    private static final int FIRST_REQUEST_CODE = 7100;
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;
    private static Context appContext;

    private PermissionRequester() {
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    /**
     * False until init has stored the application context.
     */
    public static boolean isGranted(String permission) {
        return appContext != null && hasPermission(appContext, permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty array counts as all held.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        // When all are already held, the callback runs synchronously and no code is used.
        if (hasPermissions(activity, permissions)) {
            callback.permissionGranted();
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, register(callback));
    }

    public static void requestPermissions(Activity activity, String permission, PermissionCallback callback) {
        request(activity, new String[]{permission}, callback);
    }

    public static void requestPermission(Fragment fragment, String permission, PermissionCallback callback) {
        if (hasPermission(fragment.requireContext(), permission)) {
            callback.permissionGranted();
            return;
        }
        // Fragment.requestPermissions delivers to the fragment's own onRequestPermissionsResult,
        // which has to pass the result on to handleResult.
        fragment.requestPermissions(new String[]{permission}, register(callback));
    }

    /** Returns false when the code belongs to no request of this class. */
    public static boolean handleResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (pending) {
            callback = pending.get(requestCode);
            // Removing the entry means a repeated result for the same code finds nothing and
            // returns false.
            pending.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        // An empty result, as when the request is interrupted, counts as refused; otherwise every
        // entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
        return true;
    }

    private static int register(PermissionCallback callback) {
        synchronized (pending) {
            // Codes run 7100, 7101, and so on up to 65535, then restart at 7100.
            int code = nextRequestCode;
            // Request codes must fit in the lower 16 bits.
            nextRequestCode = nextRequestCode >= 0xFFFF ? FIRST_REQUEST_CODE : nextRequestCode + 1;
            pending.put(code, callback);
            return code;
        }
    }
}
