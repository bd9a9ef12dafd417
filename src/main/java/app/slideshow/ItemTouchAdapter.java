/*
 * Receives swipe-dismiss and drag-move positions; ReorderAdapter implements it.
 */
package app.slideshow;

public interface ItemTouchAdapter {

    void onItemDismiss(int position);

    boolean onItemMove(int fromPos, int toPos);
}
