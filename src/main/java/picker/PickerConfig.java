package picker;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * What a screen that opens the picker tells PickerLauncher, and how it gets the picked photos.
 */
public interface PickerConfig {

    /** Bought: no limit of 10 and no ads. */
    boolean isAdFree();

    int getMaxSelectionCount();

    /** How many photos the host already has; they count against the limit. */
    int getStartIndex();

    String getBannerAdId();

    void onImagesSelected(ArrayList<String> imagePaths, ArrayList<Point> points);

    /** Opens the camera over the picker. */
    void showCameraFragment();

    default int getMinSelection() {
        return 2;
    }

    default void notifyDismissed() {
    }

    default boolean isNewSlideshow() {
        return false;
    }

    default boolean shouldHideBanner() {
        return false;
    }

    default int getSpanCount() {
        return 3;
    }
}
