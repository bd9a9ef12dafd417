/*
 * Holds the on-screen state of a crop session: the crop rectangle, the current image rectangle,
 * and the current scale and angle. It writes itself to WorkManager Data or a Bundle and reads
 * itself back from Data. Each RectF is flattened into a four-float array in left, top, right,
 * bottom order.
 */
package crop;

import android.graphics.RectF;
import android.os.Bundle;

import androidx.work.Data;

import java.io.Serializable;

public class ImageState implements Serializable {

    private RectF cropRect, currentImageRect;
    private float currentScale, currentAngle;

    /**
     * Keeps the given RectF objects themselves, and the getters return those same objects, so
     * changing a rectangle a caller holds changes this state.
     */
    public ImageState(RectF cropRect, RectF currentImageRect, float currentScale, float currentAngle) {
        this.cropRect = cropRect;
        this.currentImageRect = currentImageRect;
        this.currentScale = currentScale;
        this.currentAngle = currentAngle;
    }

    public ImageState(Data inputData) {
        // An absent array yields a zero rectangle (0, 0, 0, 0); a present array needs at least
        // four elements or the indexing throws.
        float[] cropRectArray = inputData.getFloatArray("crop_rect") == null ? new float[4] : inputData.getFloatArray("crop_rect");
        this.cropRect = new RectF(cropRectArray[0], cropRectArray[1], cropRectArray[2], cropRectArray[3]);

        float[] currentImageRectArray = inputData.getFloatArray("current_image_rect") == null ? new float[4] : inputData.getFloatArray("current_image_rect");
        this.currentImageRect = new RectF(currentImageRectArray[0], currentImageRectArray[1], currentImageRectArray[2], currentImageRectArray[3]);

        // Scale falls back to 1 and angle to 0 when their keys are absent.
        this.currentScale = inputData.getFloat("current_scale", 1f);
        this.currentAngle = inputData.getFloat("current_angle", 0f);
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public RectF getCurrentImageRect() {
        return currentImageRect;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public void saveTo(Data.Builder outputData) {
        outputData.putFloat("current_scale", getCurrentScale());
        outputData.putFloat("current_angle", getCurrentAngle());

        RectF cropRect = getCropRect();
        // The element order must stay left, top, right, bottom to match the indices the Data
        // constructor reads.
        outputData.putFloatArray("crop_rect", new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.bottom});

        RectF currentImageRect = getCurrentImageRect();
        outputData.putFloatArray("current_image_rect", new float[]{currentImageRect.left, currentImageRect.top, currentImageRect.right, currentImageRect.bottom});
    }

    /**
     * Uses the same keys and array layout as saveTo.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putFloat("current_scale", getCurrentScale());
        bundle.putFloat("current_angle", getCurrentAngle());

        RectF cropRect = getCropRect();
        bundle.putFloatArray("crop_rect", new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.bottom});

        RectF currentImageRect = getCurrentImageRect();
        bundle.putFloatArray("current_image_rect", new float[]{currentImageRect.left, currentImageRect.top, currentImageRect.right, currentImageRect.bottom});

        return bundle;
    }

    @Override
    public String toString() {
        return "ImageState{" +
                "mCropRect=" + cropRect +
                ", mCurrentImageRect=" + currentImageRect +
                ", mCurrentScale=" + currentScale +
                ", mCurrentAngle=" + currentAngle +
                '}';
    }
}
