package kgs.com.promobannerlibrary;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes on one click per second, so a double tap on a banner opens one page.
 */
public abstract class OnSingleClickListenerBanner implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL_MS = 1000;
    private long lastClickTime = -MIN_CLICK_INTERVAL_MS;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
