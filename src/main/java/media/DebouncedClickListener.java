/*
 * Passes a click to onDebouncedClick only if at least 1500 ms of elapsed realtime have passed
 * since the last click this listener accepted; for example, clicks at 0, 1000 and 1600 ms yield
 * two calls.
 */
package media;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private static long debounceIntervalMs = 1500L;
    private long lastClickTime = 0L;

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < debounceIntervalMs) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        onDebouncedClick(v);
    }
}
