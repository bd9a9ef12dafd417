package app.slideshow;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Raised by a long press on an item's image.
 */
public interface DragStartListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
