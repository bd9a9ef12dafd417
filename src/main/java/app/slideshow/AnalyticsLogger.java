/*
 * Sends a named event to Firebase Analytics, with an optional parameter bundle. It fetches the
 * Analytics instance for the given context on every call.
 */
package app.slideshow;

import android.content.Context;
import android.os.Bundle;

public class AnalyticsLogger {

    public static void logEvent(Context context, String eventName) {
        // Passing null logs the event with no parameters attached.
        logEventWithParams(context, eventName, null);
    }

    public static void logEventWithParams(Context context, String eventName, Bundle params) {
        com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
        if (params != null) {
            firebaseAnalytics.logEvent(eventName, params);
        } else {
            firebaseAnalytics.logEvent(eventName, null);
        }
    }
}
