package eventbus;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts events on the app's EventBus after a delay, on the main thread.
 */
public class EventDispatcher {
    private static EventDispatcher instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventDispatcher getDefault() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void post(Object event, int delayMs) {
        handler.postDelayed(() -> EventBus.getDefault().post(event), delayMs);
    }
}
