/*
 * Runnable posted to the UI thread after the camera saves a photo. It asks the picker fragment in
 * the callback's container to update its folder selection.
 */
package app.picker;

import android.util.Log;

class PhotoIndexUpdater implements Runnable {

    final PickerCameraCallback callback;

    PhotoIndexUpdater(PickerCameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.d("MainActivity", " updatePhotoIndexInpicker ");
        PickerLauncher.updatePhotoIndex(callback.manager, callback.containerId);
    }
}
