/*
 * Forwards messages to android.util.Log under the single tag SlideShow, at debug, info or error
 * level.
 */
package logging;

import android.util.Log;

/**
 * The app's debug log, tagged with the calling class's name.
 */
public final class DebugLog {
    private static final String TAG = "SlideShow";

    private DebugLog() {
    }

    public static void log(String message) {
        // String.valueOf logs a null message as "null" instead of throwing.
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String format, Object... args) {
        // String.format throws when the format and the arguments do not match.
        Log.d(TAG, String.format(format, args));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
