package nc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the camera's slow work (decoding, saving) off the main thread, one task at a time.
 */
public final class BackgroundTasks {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private BackgroundTasks() {
    }

    public static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }
}
