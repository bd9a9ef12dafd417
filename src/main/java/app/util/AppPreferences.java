/*
 * Wraps SharedPreferences reads and writes spread over several stores: a "FILE_COUNTER" file, the
 * default preferences, a "Theme" file, a "session" file, and files named by the caller's key.
 * Video save progress lives in the key-named file: setVideoSaveStarted and setVideoSaveStatus
 * write there and the matching getters read it back, so both sides must pass the same key. Values
 * never written read as false, 0 or null.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    /**
     * Entry names inside each key-named file; which file is used is decided by the key argument.
     */
    private static String VIDEO_SAVE_STATUS_KEY = "VIDEO_SAVE_STATUS";
    private static String VIDEO_SAVE_STARTED_KEY = "VIDEO_SAVE_STARTED";

    /**
     * Reads the stored count (0 if never written), adds one, stores it and returns the new value,
     * so the first call ever returns 1.
     */
    public static int incrementFileCounter(Context context) {
        int CONTENT_COUNT;
        SharedPreferences prefs = context.getSharedPreferences("FILE_COUNTER",Context.MODE_PRIVATE);
        CONTENT_COUNT = prefs.getInt("count", 0);
        CONTENT_COUNT++;
        // save
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("count", CONTENT_COUNT);
        // commit writes synchronously, so the count is persisted before it is returned; the other
        // setters use apply, which writes in the background.
        editor.commit();
        return CONTENT_COUNT;
    }

    public static boolean isAppRated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("appRated", false);
    }

    /**
     * setFileSaved only ever stores true, and no method here clears it.
     */
    public static boolean isFileSaved(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fileSaved", false);
    }

    public static boolean isVideoSaveStarted(Context context, String key) {
        return context.getSharedPreferences(key,Context.MODE_PRIVATE).getBoolean(VIDEO_SAVE_STARTED_KEY, false);
    }

    public static String getVideoSaveStatus(Context context, String key) {
        // Returns null until setVideoSaveStatus has stored a path under the same key.
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(VIDEO_SAVE_STATUS_KEY, null);
    }

    public static boolean isFirstThemeDownload(Context context) {
        return Boolean.valueOf(context.getSharedPreferences("Theme",Context.MODE_PRIVATE).getBoolean("DownloadThemeFirstTime",false)).booleanValue();
    }

    public static void setLastOutputPath(Context context, String name) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lastoutputpath", name);
        editor.apply();
    }

    public static void setVideoSaveStarted(Context context, String key, boolean started) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key,Context.MODE_PRIVATE).edit();
        editor.putBoolean(VIDEO_SAVE_STARTED_KEY, started);
        editor.apply();
    }

    public static void setVideoSaveStatus(Context context, String key, String output_path) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key,Context.MODE_PRIVATE).edit();
        editor.putString(VIDEO_SAVE_STATUS_KEY, output_path);
        editor.apply();
    }

    public static void setFileSaved(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("fileSaved", true);
        editor.apply();
    }

    public static void setFirstThemeDownload(Context context, boolean b) {
        SharedPreferences.Editor edit = context.getSharedPreferences("Theme",Context.MODE_PRIVATE).edit();
        edit.putBoolean("DownloadThemeFirstTime", b);
        edit.apply();
    }

    /**
     * Counts the saves made while no review was given, in the "session" prefs the splash screen
     * also writes.
     */
    public static void incrementReviewCounter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        // A missing entry counts as 0, so the first call stores 1.
        prefs.edit().putInt("review_count", prefs.getInt("review_count", 0) + 1).apply();
    }

    /**
     * The splash screen sets "show" at each start; until then the review waits.
     */
    public static boolean isReviewPostponed(Context context) {
        // Returns true while "show" is absent or false.
        return !context.getSharedPreferences("session", Context.MODE_PRIVATE).getBoolean("show", false);
    }
}
