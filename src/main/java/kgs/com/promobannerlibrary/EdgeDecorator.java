/*
 * Sets the offsets of each banner item so that items after the first overlap their left neighbour
 * by edgePadding pixels, with tablets handling the first and last items differently.
 */
package kgs.com.promobannerlibrary;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeDecorator extends RecyclerView.ItemDecoration {

    private int edgePadding;
    private final boolean isTablet;

    public EdgeDecorator(int edgePadding, boolean isTablet) {
        this.edgePadding = edgePadding;
        this.isTablet = isTablet;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The count comes from the layout state, so it reflects the items being laid out in this
        // pass.
        final int itemCount = state.getItemCount();
        final int itemPosition = parent.getChildAdapterPosition(view);

        // A view being removed can report NO_POSITION, and it keeps the empty offsets set by
        // super.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        if (itemPosition == 0) {
            // On tablets the first item gets no horizontal offset. The last item falls to the else
            // branch and gets -edgePadding like a middle item. Phone example with three items:
            // position 0 gets its own padding, position 1 gets -edgePadding on the left, and
            // position 2 keeps zero offsets.
            if (isTablet) {
                outRect.set(0, view.getPaddingTop(), 0, view.getPaddingBottom());
                return;
            }
            // first child - use the view's own left padding
            outRect.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else if (itemCount > 0 && itemPosition == itemCount - 1 && !isTablet) {
            // last child - apply nothing
        } else {
            // in between child - negative edge padding on the left
            outRect.set(-edgePadding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
