/*
 * Relays camera fragment events to the picker fragment in a given container. Cancelling confirms
 * the picker's current selection, and a saved photo triggers a folder selection update.
 */
package app.picker;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.lantanor.kgspicker.camera.activity.CameraFragment;

class PickerCameraCallback implements CameraFragment.CameraCallback {

    final Activity activity;
    final FragmentManager manager;
    final int containerId;

    PickerCameraCallback(Activity activity, FragmentManager manager, int containerId) {
        this.activity = activity;
        this.manager = manager;
        this.containerId = containerId;
    }

    @Override
    public void onCancel() {
        Log.d("MainActivity", " onUsePhotoClick ");
        PickerLauncher.confirmPicker(manager, containerId);
    }

    @Override
    public void onResult(boolean b, int i) {

    }

    /**
     * The update works on fragments, so it is posted to the activity's UI thread instead of
     * running on the calling thread.
     */
    @Override
    public void onSaved() {
        activity.runOnUiThread(new PhotoIndexUpdater(this));
    }
}
