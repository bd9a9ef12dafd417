/*
 * Ties ItemTouchHelper gestures to an ItemTouchAdapter. A drag becomes onItemMove and a swipe
 * becomes onItemDismiss. Selection changes go to holders that implement ItemTouchViewHolder. In a
 * grid, items drag in all four directions and cannot be swiped. In other layouts, they drag
 * vertically and swipe horizontally, fading out as they go.
 */
package app.slideshow;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ReorderItemTouchCallback extends ItemTouchHelper.Callback  {
    private final ItemTouchAdapter adapter;

    public ReorderItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Moves across different view types are refused. Otherwise the adapter reorders at once and
     * the move is always reported as done.
     */
    @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Only reached outside a grid, since getMovementFlags gives a grid no swipe directions.
     */
    @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * Runs the selected-item hook only when a drag or swipe starts, not when the state returns to
     * idle.
     */
    @Override public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder itemView) {
        super.clearView(recyclerView,itemView);

        // Undoes the fade that onChildDraw applies during a swipe, so a recycled view is not left
        // translucent.
        itemView.itemView.setAlpha(1.0f);

        if (itemView instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) itemView;
            itemViewHolder.onItemClear();
        }
    }

    @Override public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with distance. On a 400 px wide item, dX = 100 gives 0.75,
            // and a full-width swipe gives 0.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags keep the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        // The layout manager type alone picks the gesture set, so the same callback serves both a
        // grid and a list.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }
}
