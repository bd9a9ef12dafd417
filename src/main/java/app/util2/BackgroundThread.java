package app.util2;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class BackgroundThread {

    /**
     * Entries are weak, so an instance nobody holds can be collected and a new thread started
     * under that name.
     */
    private static final ConcurrentHashMap<String, WeakReference<BackgroundThread>>
            INSTANCES = new ConcurrentHashMap<>(4);

    private static volatile BackgroundThread fallbackInstance;

    private HandlerThread thread;

    private Handler handler;

    private BackgroundThread(String name) {
        this.thread = new HandlerThread(name);
        // As a daemon, this thread does not keep the process from exiting.
        this.thread.setDaemon(true);
        this.thread.start();
        // getLooper waits until the started thread has prepared its looper.
        this.handler = new Handler(this.thread.getLooper());
    }

    /**
     * Get a singleton background thread instance by name.
     * A new one will be started if it doesn't exist or is no longer running.
     */
    public static synchronized BackgroundThread getInstance(String name) {
        // A collected, dead or interrupted instance is removed and replaced, so callers always get
        // a running thread.
        if (INSTANCES.containsKey(name)) {
            BackgroundThread instance =
                    INSTANCES.get(name).get();

            if (instance != null) {
                Thread hPriorThread = instance.thread;

                if (hPriorThread.isAlive() &&
                        !hPriorThread.isInterrupted()) {
                    return instance;
                }
            }

            INSTANCES.remove(name);
        }

        BackgroundThread hResult = new BackgroundThread(name);
        INSTANCES.put(name, new WeakReference<>(hResult));

        return hResult;
    }

    /**
     * Post a task to the shared fallback camera thread.
     */
    public static void postToFallbackThread(Runnable task) {
        BackgroundThread instance = getInstance("FallbackCameraThread");
        fallbackInstance = instance;
        instance.post(task);
    }

    /**
     * Post a task to this thread.
     */
    public void post(Runnable task) {
        // Tasks run one at a time, in posting order, on this thread.
        this.handler.post(task);
    }
}
