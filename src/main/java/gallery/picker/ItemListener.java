/*
 * Declares a single callback that receives the selected ImageItem.
 */
package gallery.picker;

public interface ItemListener {
    void onItemSelected(ImageItem item);
}
