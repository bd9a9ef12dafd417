package gallery.picker;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * onImagesPicked hands over the picked paths together with a point list; onCameraPermissionGranted
 * asks the host to open the camera.
 */
public interface GalleryCallback {

    void onDismiss();
    void onImagesPicked(ArrayList<String> imagePaths, ArrayList<Point> pointList);
    void onCameraPermissionGranted();
}
