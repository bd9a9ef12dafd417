// Stand-in for uCrop's BitmapCropTask (uCrop and its native libucrop are not served): the crop is
// done in Java with android.graphics. It cuts the crop box of an ImageState out of the input file,
// turning the stored pixels upright by the EXIF rotation and mirroring first, then by the crop
// angle, scales the result down to fit the maximum size, and writes it to the output path.
package com.yalantis.ucrop.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import crop.CropParameters;
import crop.ExifInfo;
import crop.ImageState;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapCropTask {
    private final int viewBitmapWidth;
    private final int viewBitmapHeight;
    private final ImageState imageState;
    private final CropParameters cropParameters;
    private int cropOffsetX;
    private int cropOffsetY;
    private int croppedImageWidth;
    private int croppedImageHeight;

    /**
     * viewBitmapWidth/Height give the size of the upright image in the ImageState's coordinates.
     */
    public BitmapCropTask(int viewBitmapWidth, int viewBitmapHeight, ImageState imageState, CropParameters cropParameters) {
        this.viewBitmapWidth = viewBitmapWidth;
        this.viewBitmapHeight = viewBitmapHeight;
        this.imageState = imageState;
        this.cropParameters = cropParameters;
    }

    /**
     * Writes the crop and returns the output path. Throws IllegalStateException when the input
     * can't be decoded or the output can't be written.
     */
    public String crop() {
        RectF cropRect = imageState.getCropRect();
        RectF imageRect = imageState.getCurrentImageRect();
        float scale = imageState.getCurrentScale() > 0 ? imageState.getCurrentScale() : 1f;
        cropOffsetX = Math.round((cropRect.left - imageRect.left) / scale);
        cropOffsetY = Math.round((cropRect.top - imageRect.top) / scale);
        croppedImageWidth = Math.round(cropRect.width() / scale);
        croppedImageHeight = Math.round(cropRect.height() / scale);
        if (croppedImageWidth <= 0 || croppedImageHeight <= 0) {
            throw new IllegalStateException("Empty crop box " + cropRect);
        }

        float resize = 1f;
        int maxW = cropParameters.getMaxResultWidth();
        int maxH = cropParameters.getMaxResultHeight();
        if (maxW > 0 && maxH > 0 && (croppedImageWidth > maxW || croppedImageHeight > maxH)) {
            resize = Math.min((float) maxW / croppedImageWidth, (float) maxH / croppedImageHeight);
        }
        int outW = Math.max(1, Math.round(croppedImageWidth * resize));
        int outH = Math.max(1, Math.round(croppedImageHeight * resize));

        ExifInfo exif = cropParameters.getExifInfo();
        int exifRotation = exif == null ? 0 : exif.getRotation();
        int exifTranslation = exif == null ? 1 : exif.getTranslation();
        boolean swap = exifRotation == 90 || exifRotation == 270;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropParameters.getInputPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalStateException("Cannot decode " + cropParameters.getInputPath());
        }
        int uprightW = swap ? bounds.outHeight : bounds.outWidth;
        int uprightH = swap ? bounds.outWidth : bounds.outHeight;
        // Crop coordinates are in the view bitmap's frame; f turns them into file pixels.
        float f = viewBitmapWidth > 0 ? (float) uprightW / viewBitmapWidth : 1f;
        float cropPxW = croppedImageWidth * f;
        float cropPxH = croppedImageHeight * f;

        // Decode no larger than the output needs.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (cropPxW / (options.inSampleSize * 2) >= outW && cropPxH / (options.inSampleSize * 2) >= outH) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(cropParameters.getInputPath(), options);
        if (source == null) {
            throw new IllegalStateException("Cannot decode " + cropParameters.getInputPath());
        }
        float toSource = (float) (swap ? source.getHeight() : source.getWidth()) / uprightW;

        Matrix matrix = new Matrix();
        matrix.postRotate(exifRotation);
        matrix.postScale(exifTranslation, 1f);
        matrix.postRotate(imageState.getCurrentAngle());
        RectF bbox = new RectF(0, 0, source.getWidth(), source.getHeight());
        matrix.mapRect(bbox);
        matrix.postTranslate(-bbox.left, -bbox.top);
        matrix.postTranslate(-cropOffsetX * f * toSource, -cropOffsetY * f * toSource);
        matrix.postScale(outW / (cropPxW * toSource), outH / (cropPxH * toSource));

        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();

        String outputPath = cropParameters.getOutputPath();
        try (OutputStream os = new FileOutputStream(outputPath)) {
            out.compress(cropParameters.getCompressFormat(), cropParameters.getCompressQuality(), os);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + outputPath, e);
        } finally {
            out.recycle();
        }
        return outputPath;
    }

    public int getCropOffsetX() {
        return cropOffsetX;
    }

    public int getCropOffsetY() {
        return cropOffsetY;
    }

    public int getCroppedImageWidth() {
        return croppedImageWidth;
    }

    public int getCroppedImageHeight() {
        return croppedImageHeight;
    }
}
