/*
 * Gives the banner list pager-style snapping that centres the snapped item and reports the chosen
 * position. calculateDistanceToFinalSnap measures from the item's decorated start using the widths
 * given at construction, and findTargetSnapPosition forwards PagerSnapHelper's pick to the
 * SnapListener before returning it.
 */
package kgs.com.promobannerlibrary;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import logging.DebugLog;

class CustomPagerSnapHelper extends PagerSnapHelper {
    private OrientationHelper orientationHelper;
    private int totalWidth;
    private int itemWidth;
    private CustomPagerSnapHelper.SnapListener snapListener;


    CustomPagerSnapHelper(OrientationHelper helper, int totalWidth, final int itemWidth, CustomPagerSnapHelper.SnapListener snapListener) {
        this.orientationHelper = helper;
        this.totalWidth = totalWidth;
        this.itemWidth = itemWidth;
        this.snapListener = snapListener;

    }


    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {

        DebugLog.log("target view: " + targetView.getVerticalScrollbarPosition());
        int[] out = new int[2];

        // Only the x distance is set, and y stays 0. The subtracted offset centres the item
        // within the total width.
        out[0] = orientationHelper.getDecoratedStart(targetView) - ((totalWidth - itemWidth) / 2);
        // Example: totalWidth 1080, itemWidth 994 and a start at 300 give an offset of (1080 -
        // 994) / 2 = 43, so the distance is 257; integer division drops an odd pixel.
        return out;
    }


    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // PagerSnapHelper returns RecyclerView.NO_POSITION when it finds no target, and that value
        // is still passed to the listener.
        int snappedPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        Log.d("qappp", snappedPosition + " ");

        if (snapListener != null) {
            snapListener.onSnapped(snappedPosition);
        }
        return snappedPosition;
    }

    /**
     * Replaces the listener given to the constructor; null stops the callbacks because of the
     * check in findTargetSnapPosition.
     */
    public void setSnapListener(SnapListener listener) {
        this.snapListener = listener;
    }

    public interface SnapListener {
        void onSnapped(int pos);
    }

}
