package appcontext;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none at hand.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
