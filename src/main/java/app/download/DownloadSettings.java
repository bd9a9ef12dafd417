/*
 * Process-wide on/off flag kept in a static field, false until setEnabled is called.
 */
package app.download;

public class DownloadSettings {
    private static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DownloadSettings.enabled = enabled;

    }
}
