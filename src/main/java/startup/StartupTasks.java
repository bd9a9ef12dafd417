package startup;

import android.util.Log;

/**
 * Tasks run once at process start, after the database set-up. None is registered in this app.
 */
public final class StartupTasks {
    private StartupTasks() {
    }

    public static void run() {
        Log.d("StartupTasks", "no start-up task registered");
    }
}
