/*
 * Drives a self-reposting main-thread Runnable that advances a position counter modulo the
 * adapter's item count and smooth-scrolls to it; start and pause add and remove that Runnable.
 */
package kgs.com.promobannerlibrary;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * While started, moves the banner list on by one item every three seconds, back to the first after
 * the last.
 */
class AutoRecyclerScroller {
    private static final long INTERVAL_MS = 3000;
    private final RecyclerView recyclerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentPosition;
    private final Runnable scrollToNext = new Runnable() {
        @Override
        public void run() {
            int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                // With 5 items, position 4 wraps to 0.
                currentPosition = (currentPosition + 1) % count;
                recyclerView.smoothScrollToPosition(currentPosition);
            }
            // Reposts even when the list is empty, so scrolling resumes once items arrive.
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    AutoRecyclerScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    void startAutoScroll() {
        // Removing first keeps repeated starts from queuing a second, faster loop.
        handler.removeCallbacks(scrollToNext);
        handler.postDelayed(scrollToNext, INTERVAL_MS);
    }

    void pauseAutoScrolling() {
        handler.removeCallbacks(scrollToNext);
    }
}
