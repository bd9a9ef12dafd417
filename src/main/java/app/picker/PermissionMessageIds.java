/*
 * Holds string resource ids for permission prompts. PickerLauncher passes the denied and camera
 * messages to the permission-denied dialog.
 */
package app.picker;

public final class PermissionMessageIds {

    public static final int permissionTitle = R.string.permission_title;
    public static final int permissionSettingsLabel = R.string.permission_settings_label;
    public static final int permissionDeniedMessage = R.string.permission_denied_message;
    public static final int permissionCameraMessage = R.string.permission_camera_message;
}
