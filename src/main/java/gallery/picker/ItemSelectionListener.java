/*
 * Lets grid cells report the point lists of deselected images and clicked adapter positions.
 */
package gallery.picker;

import android.graphics.Point;

import java.util.ArrayList;

public interface ItemSelectionListener {
    void onPointsChanged(ArrayList<Point> points);

    void onItemClicked(int position, boolean selected);
}
