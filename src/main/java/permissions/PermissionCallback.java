package permissions;

/**
 * The answer to a runtime permission request.
 */
public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
