package setup;

import android.app.Application;
import android.util.Log;

/**
 * Set-up of the process at start. Nothing in the app needs more than what onCreate already does
 * around this call, so it only records the start.
 */
public final class AppSetup {
    private AppSetup() {
    }

    public static void init(Application application) {
        Log.d("AppSetup", "process started: " + application.getPackageName());
    }
}
