/*
 * Holds the editable crop of one image, made of paths, image size, aspect ratio, rotation angle,
 * scale, crop offset and crop size, and resizes the crop when the aspect ratio changes.
 * changeRatio takes one of two paths. An unrotated, centered crop that spans the full width or
 * height has the ratio fitted straight into the image bounds. Any other crop gets the scaled,
 * rotated image outline built and a ratio-shaped rectangle shrunk until containsCrop accepts it.
 * Both paths keep the old crop center. equals and hashCode cover every field.
 */
package crop;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import util.GeometryUtils;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.Serializable;
import java.util.Arrays;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class CropState implements Serializable {
    private final String inputPath;
    private final String outputPath;
    private final int imageWidth;
    private final int imageHeight;
    private AspectRatio ratio;
    private final float angle;
    private float scale;
    /**
     * Top-left of the crop in pixels; in the rotated path of changeRatio it is read as relative to
     * the top-left of the bounding box of the scaled, rotated image.
     */
    private int offsetX;
    private int offsetY;
    private int cropWidth;
    private int cropHeight;
    private final ExifInfo exifInfo;


    public CropState(String inputPath, String outputPath, int imageWidth, int imageHeight, AspectRatio ratio, float angle, float scale, int offsetX, int offsetY, int cropWidth, int cropHeight, ExifInfo exifInfo) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.ratio = ratio;
        this.angle = angle;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.exifInfo = exifInfo;
    }

    /**
     * Replaces the ratio and resizes the crop to it around the crop's old center; the new size is
     * built up in rw and rh and truncated to int at the end.
     */
    public final void changeRatio(AspectRatio ratio) {
        // rw and rh start as the full image size, which the unrotated path uses as the bounds to
        // fit within.
        float rw = (float) getImageWidth();
        float rh = (float) getImageHeight();


        int imageCenterX = getImageWidth() / 2;
        int imageCenterY = getImageHeight() / 2;

        int cropCenterX = this.offsetX + this.cropWidth / 2;
        int cropCenterY = this.offsetY + this.cropHeight / 2;

        // The direct path needs angle 0, a crop as wide or as tall as the image (one is enough),
        // and a crop center equal to the image center under integer halving; every other state
        // takes the rotated path.
        if (this.angle != 0.0f || (getImageWidth() != this.cropWidth && getImageHeight() != this.cropHeight) || imageCenterX != cropCenterX || imageCenterY != cropCenterY) {
            RectF cropImageRect = new RectF(0.0f, 0.0f, (float) this.imageWidth, (float) this.imageHeight);
            float[] corners = GeometryUtils.getCornersFromRect(cropImageRect);
            Matrix scaledAtRot = new Matrix();
            // Scaling then rotating about the origin, with no pivot, can give negative
            // coordinates; a 100x50 image at scale 1 and angle 90 maps to x from -50 to 0 and y
            // from 0 to 100.
            scaledAtRot.setScale(this.scale, this.scale);
            scaledAtRot.postRotate(this.angle);
            RectF effectiveCropImageRect = new RectF();
            float[] effectiveCorners = Arrays.copyOf(corners, corners.length);
            scaledAtRot.mapRect(effectiveCropImageRect, cropImageRect);
            scaledAtRot.mapPoints(effectiveCorners);
            // Its left and top shift the stored offsets into the same frame as effectiveCorners.
            RectF cornersRect = GeometryUtils.getBoundingRect(effectiveCorners);

            int offsetXScaledRot = (int) cornersRect.left + this.offsetX;
            int offsetYScaledRot = (int) cornersRect.top + this.offsetY;

            int imageCenterXScaledRot = offsetXScaledRot + this.cropWidth / 2;
            int imageCenterYScaledRot = offsetYScaledRot + this.cropHeight / 2;

            Log.d("check_center", "changeRatio: " + cropImageRect + " " + imageCenterXScaledRot + " " + imageCenterYScaledRot);

            Log.d("final_check", "changeRatio: " + cropWidth + " " + cropHeight + " " + imageHeight + " " + imageWidth);

            RectF newCropRect = new RectF();

            // The longer side of the current crop is kept and the other side follows the ratio; a
            // 600x400 crop with ratio 1:1 keeps rw = 600 and sets rh = 600, and equal sides keep
            // the width.
            if (this.cropHeight > this.cropWidth) {
                rh = this.cropHeight;
                rw = ratio.getRatioX() / ratio.getRatioY() * rh;
            }else {
                rw = this.cropWidth;
                rh = ratio.getRatioY() / ratio.getRatioX() * rw;
            }

            Log.d("final_check", "changeRatio: " + rw + " " + rh);


            // This rectangle is centered on the crop center in the rotated frame and only feeds
            // the containment test; the size applied later comes from rw and rh.
            newCropRect.set(
                    (float) imageCenterXScaledRot - (rw / 2),
                    (float) imageCenterYScaledRot - (rh / 2),
                    (float) imageCenterXScaledRot + (rw / 2),
                    (float) imageCenterYScaledRot + (rh / 2)
            );

            Log.d("final_check", "changeRatio: " +  cropImageRect + " " +   effectiveCropImageRect + " " + newCropRect + " " + ArraysKt.joinToString(effectiveCorners,
                    " ,", "", "", -1, "...", null) + " " + containsCrop(effectiveCorners, newCropRect));

            // Shrink the crop around its center until it fits inside the rotated image
            while (!containsCrop(effectiveCorners, newCropRect)) {
                newCropRect = new RectF();

                // Both sides shrink by the same factor, so the ratio holds: 600x600 becomes
                // 570x570, then 541.5x541.5, and so on until it fits.
                rw *= 0.95f;
                rh *= 0.95f;

                newCropRect.set(
                        (float) imageCenterXScaledRot - (rw / 2),
                        (float) imageCenterYScaledRot - (rh / 2),
                        (float) imageCenterXScaledRot + (rw / 2),
                        (float) imageCenterYScaledRot + (rh / 2)
                );
            }
            Log.d("final_check", "changeRatio: " + rw + " " + rh);
        } else {
            // Crop spans the whole unrotated image: fit the new ratio inside the image bounds
            if (ratio.getRatioX() > ratio.getRatioY()) {
                // A 1000x800 image with ratio 16:9 gives scaledHeight = 9/16 * 1000 = 562.5, which
                // fits in 800, so the crop becomes 1000x562.5; if the height would exceed the
                // image, the width is derived from the full height instead.
                float scaledHeight = ratio.getRatioY() / ratio.getRatioX() * rw;
                if (scaledHeight > rh) {
                    rw = rh * (ratio.getRatioX() / ratio.getRatioY());
                } else {
                    rh = scaledHeight;
                }
            } else {
                // A 1000x800 image with ratio 1:1 gives scaledWidth = 800, which fits in 1000, so
                // the crop becomes 800x800.
                float scaledWidth = ratio.getRatioX() / ratio.getRatioY() * rh;
                if (scaledWidth > rw) {
                    rh = rw * (ratio.getRatioY() / ratio.getRatioX());
                } else {
                    rw = scaledWidth;
                }
            }
        }

        // The center comes from the old offset and size before they are overwritten; a full
        // 1000x800 crop has center (500, 400), so an 800x800 result gets offsetX = 500 - 400 = 100
        // and offsetY = 0.
        int cropCenterX1 = this.offsetX + this.cropWidth / 2;
        int cropCenterY1 = this.offsetY + this.cropHeight / 2;

        // Truncation turns 562.5 into 562, which then gives offsetY = 400 - 281 = 119 for the 16:9
        // case.
        this.cropWidth = (int) rw;
        this.cropHeight = (int) rh;

        this.offsetX = cropCenterX1 - this.cropWidth / 2;
        this.offsetY = cropCenterY1 - this.cropHeight / 2;

        this.ratio = ratio;
    }


    public final float getAngle() {
        return this.angle;
    }

    public final int getCropHeight() {
        return this.cropHeight;
    }

    public final int getCropWidth() {
        return this.cropWidth;
    }

    public final ExifInfo getExifInfo() {
        return this.exifInfo;
    }

    /**
     * Compares every field. Float.compare treats NaN as equal to NaN and 0.0f as different from
     * -0.0f. Paths, ratio and EXIF info go through Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (! (other instanceof CropState)) {
            return false;
        }

        CropState state = (CropState) other;
        if (! Intrinsics.areEqual(this.inputPath, state.inputPath)) {
            return false;
        }

        if (! Intrinsics.areEqual(this.outputPath, state.outputPath)) {
            return false;
        }

        if (this.imageWidth != state.imageWidth) {
            return false;
        }

        if (this.imageHeight != state.imageHeight) {
            return false;
        }

        if (! Intrinsics.areEqual(this.ratio, state.ratio)) {
            return false;
        }

        if (Float.compare(this.angle, state.angle) != 0) {
            return false;
        }

        if (Float.compare(this.scale, state.scale) != 0) {
            return false;
        }

        if (this.offsetX != state.offsetX) {
            return false;
        }

        if (this.offsetY != state.offsetY) {
            return false;
        }

        if (this.cropWidth != state.cropWidth) {
            return false;
        }

        if (this.cropHeight != state.cropHeight) {
            return false;
        }

        if (! Intrinsics.areEqual(this.exifInfo, state.exifInfo)) {
            return false;
        }

        return true;
    }

    public final int getImageHeight() {
        return this.imageHeight;
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final String getInputPath() {
        return this.inputPath;
    }


    /**
     * Mixes the same fields in the same order as equals with a factor of 31; Float.hashCode works
     * from the float's bits, which agrees with Float.compare in treating NaN as one value and 0.0f
     * as apart from -0.0f.
     */
    @Override
    public int hashCode() {
        return ((((((((((this.inputPath.hashCode() * 31 + this.outputPath.hashCode()) * 31 + Integer.hashCode(this.imageWidth)) * 31 + Integer.hashCode(this.imageHeight)) * 31 + this.ratio.hashCode()) * 31 + Float.hashCode(this.angle)) * 31 + Float.hashCode(this.scale)) * 31 + Integer.hashCode(this.offsetX)) * 31 + Integer.hashCode(this.offsetY)) * 31 + Integer.hashCode(this.cropWidth)) * 31 + Integer.hashCode(this.cropHeight)) * 31 + this.exifInfo.hashCode();
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final String getOutputPath() {
        return this.outputPath;
    }


    public final float getScale() {
        return this.scale;
    }

    // Rotates both shapes back by the image angle and checks the crop's bounds lie within the image's bounds
    protected final boolean containsCrop(float[] imageCorners, RectF cropRect) {
        Matrix rotation = new Matrix();
        rotation.reset();
        // The image corners were rotated by +angle about the origin in changeRatio, so undoing
        // that same rotation about the same origin turns them back into the scaled axis-aligned
        // rectangle.
        rotation.setRotate(-this.angle);

        // The copy keeps the caller's array unrotated, since changeRatio passes the same array on
        // every loop pass.
        float[] cornersRot = Arrays.copyOf(imageCorners, imageCorners.length);
        rotation.mapPoints(cornersRot);

        float[] cropRectPts = GeometryUtils.getCornersFromRect(cropRect);
        rotation.mapPoints(cropRectPts);

        RectF cornersRotRect = GeometryUtils.getBoundingRect(cornersRot);
        // Comparing bounding boxes is exact at angle 0; at other angles the box around the
        // back-rotated crop is larger than the crop itself, so the test is stricter.
        RectF cropRectRot = GeometryUtils.getBoundingRect(cropRectPts);

        // RectF.contains counts shared edges as inside and returns false when the outer rectangle
        // is empty.
        return cornersRotRect.contains(cropRectRot);
    }

    @Override
    public String toString() {
        return "CropState(inputPath=" + this.inputPath + ", outputPath=" + this.outputPath + ", imageWidth=" + this.imageWidth + ", imageHeight=" + this.imageHeight + ", ratio=" + this.ratio + ", angle=" + this.angle + ", scale=" + this.scale + ", offsetX=" + this.offsetX + ", offsetY=" + this.offsetY + ", cropWidth=" + this.cropWidth + ", cropHeight=" + this.cropHeight + ", exifInfo=" + this.exifInfo + ")";
    }
}
