package app.slideshow;

import android.content.Context;
import android.os.Bundle;

public class AnalyticsLogger {

    public static void logEvent(Context context, String eventName) {
        logEventWithParams(context, eventName, null);
    }

    /**
     * A null bundle switches to the call without params, so callers may pass null.
     */
    public static void logEventWithParams(Context context, String eventName, Bundle params) {
        q3.g_2 firebaseAnalytics = q3.g_2.v(context);
        if (params != null) {
            firebaseAnalytics.o(eventName, params);
        } else {
            firebaseAnalytics.m(eventName);
        }
    }
}
