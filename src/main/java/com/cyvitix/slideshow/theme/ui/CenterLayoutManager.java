/*
 * Linear layout manager whose smooth scrolls stop with the target item centered in the
 * RecyclerView, not just brought into view.
 */
package com.cyvitix.slideshow.theme.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("NullableProblems")
public final class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(
            final RecyclerView recyclerView,
            final RecyclerView.State state,
            final int position
    ) {
        // A new scroller is created for each request, aimed at the adapter position passed in.
        final RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static final class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(final Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(
                final int viewStart,
                final int viewEnd,
                final int boxStart,
                final int boxEnd,
                final int snapPreference
        ) {
            // Returns the offset that moves the view's center onto the box's center.
            // snapPreference is ignored, so scrolling in either direction centers the same way.
            // For a box from 0 to 1000 and a view from 800 to 1000, the centers are 500 and 900
            // and the result is -400.
            final int boxCenter = boxStart + (boxEnd - boxStart) / 2;
            final int viewCenter = viewStart + (viewEnd - viewStart) / 2;
            return boxCenter - viewCenter;
        }
    }
}
