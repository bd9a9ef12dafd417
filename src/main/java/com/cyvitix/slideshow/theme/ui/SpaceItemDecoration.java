/*
 * Adds item spacing. Landing lists pad every side; other lists pad each item's left and only the
 * last item's right.
 */
package com.cyvitix.slideshow.theme.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import logging.DebugLog;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean isLandingTheme;

    public SpaceItemDecoration(final int space, boolean isLandingTheme) {
        this.space = space;
        this.isLandingTheme = isLandingTheme;
    }


    private boolean isFirstItem(final int position) {
        return position == 0;
    }

    private boolean isLastItem(final int position, @Nullable final RecyclerView.State state) {
        // With no state, no item counts as last, so no right padding is added.
        return state != null && (position == state.getItemCount() - 1);
    }


    @Override
    public void getItemOffsets(
            @NonNull final Rect outRect,
            @NonNull final View view, @NonNull final RecyclerView parent,
            @NonNull final RecyclerView.State state
    ) {
        final int position = parent.getChildAdapterPosition(view);

        // Each item gets space on its left, so neighbours sit one space apart and the last item
        // also gets space at its right edge. In the landing branch both neighbours pad, so gaps
        // are twice the space.
        if (!isLandingTheme) {
            if (isLastItem(position, state)) {
                DebugLog.log("setting right space for last recyclerview item");
                outRect.right = space;
            }
            outRect.left = space;
        } else {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        }
    }
}
