/*
 * Adds the same fixed spacing on every side of each RecyclerView item.
 */
package app.slideshow;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever super set. Two neighbouring items end up 2 × spacing apart, with a
        // single spacing at the outer edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }

}
