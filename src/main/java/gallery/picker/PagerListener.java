/*
 * Receives clicks with their folder index and item position, and the point lists of deselected
 * images.
 */
package gallery.picker;

import android.graphics.Point;

import java.util.ArrayList;

public interface PagerListener {
    void onPagerItemClicked(int folderPosition, int position, boolean selected);

    void onPointsSelected(ArrayList<Point> points);
}
