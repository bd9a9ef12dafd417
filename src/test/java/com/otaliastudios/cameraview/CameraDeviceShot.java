package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

/**
 * Plays the camera device in tests (there is none under Robolectric): hands a CameraView a taken
 * JPEG through the same dispatch its engine uses after a capture.
 */
public final class CameraDeviceShot {

    private CameraDeviceShot() {
    }

    public static void deliver(CameraView view, byte[] jpeg, int width, int height) {
        PictureResult.Stub shot = new PictureResult.Stub();
        shot.data = jpeg;
        shot.size = new Size(width, height);
        shot.format = PictureFormat.JPEG;
        shot.facing = Facing.BACK;
        view.mCameraCallbacks.dispatchOnPictureTaken(shot);
    }
}
