/*
 * Produces a cropped Bitmap of an ImageItem and keeps it in the shared static outputBitmap.
 * loadBitmap first installs a 128 by 128 placeholder, reads the source size, and when sampleSize
 * exceeds 1 decodes a reduced copy into a cache file and scales the crop rectangle to match. It
 * hands the rectangles to BitmapCropTask, decodes the file that task writes into a mutable copy,
 * and deletes the intermediate files. On OutOfMemoryError it calls itself again with a doubled
 * sample size until that reaches 4.
 */
package render;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import app.slideshow.ImageItem;
import com.cyvitix.slideshow.application.SlideShowApplication;
import com.yalantis.ucrop.task.BitmapCropTask;
import crop.CropParameters;
import crop.CropState;
import crop.ImageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapLoader {
    /**
     * The constructor is private, so this single instance and the static outputBitmap are shared
     * by all callers.
     */
    public static final BitmapLoader instance = new BitmapLoader();
    /**
     * Holds the result of the most recent loadBitmap call, or its placeholder.
     */
    public static Bitmap outputBitmap;

    private BitmapLoader() {
    }

    /**
     * Always writes the same cache file, so calls overwrite each other. Throws if the bitmap
     * cannot be written completely.
     */
    private final String saveToTempFile(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(SlideShowApplication.requireAppContext());
        File file = new File(cw.getCacheDir(), "temp.jpg");
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(file);
                // A false return from compress counts as failure, so the partial file is deleted
                // and an IllegalStateException is thrown.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw new IOException("compress returned false");
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                throw new IllegalStateException(e);
            }
            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "mypath.absolutePath");
            return absolutePath;
        } finally {
            // A failed close also deletes the file and throws, which replaces the path that was
            // about to be returned.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                    file.delete();
                    throw new IllegalStateException(e3);
                }
            }
        }
    }

    public final Bitmap getOutputBitmap() {
        Bitmap bitmap = outputBitmap;
        if (bitmap != null) {
            return bitmap;
        }
        // The Kotlin Intrinsics helper throws here, so the null return is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("outputBitmap");
        return null;
    }

    public final Bitmap loadBitmap(ImageItem image, int sampleSize, int currentWidth, int currentHeight) {
        Intrinsics.checkNotNullParameter(image, "image");
        // Output size is capped at 2048 per side, for example 3000 by 1500 becomes 2048 by 1500.
        int width = Math.min(2048, currentWidth);
        int height = Math.min(2048, currentHeight);
        boolean tmpFile = false;
        try {
            Bitmap createBitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(128,128,Bitmap.Config.ARGB_8888)");
            // The placeholder is installed before any decoding, so every return path below has a
            // bitmap to hand back.
            setOutputBitmap(createBitmap);
            CropState cropParams = image.getCropParams();
            cropParams.getInputPath().hashCode();
            Uri.fromFile(new File(cropParams.getInputPath()));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            options.inSampleSize = sampleSize;
            BitmapFactory.decodeFile(cropParams.getInputPath(), options);
            String temp_path = cropParams.getInputPath();
            // When getExifInfo().getRotation() is 90 or 270, width and height are swapped before the image
            // rectangle is built.
            boolean flag = cropParams.getExifInfo().getRotation() == 90 || cropParams.getExifInfo().getRotation() == 270;
            int imagewidth = flag ? options.outHeight : options.outWidth;
            int imageHeight = flag ? options.outWidth : options.outHeight;
            int left = cropParams.getOffsetX();
            int top = cropParams.getOffsetY();
            int cropWidth = cropParams.getCropWidth();
            int cropHeight = cropParams.getCropHeight();
            // Only a sample size above 1 leads to real pixels being decoded; otherwise the crop
            // reads the original file directly.
            if (sampleSize > 1) {
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(cropParams.getInputPath(), options);
                flag = cropParams.getExifInfo().getRotation() == 90 || cropParams.getExifInfo().getRotation() == 270;
                // The decoded bitmap's own size replaces the bounds read earlier, because the crop
                // now runs on this smaller image.
                imagewidth = flag ? bitmap.getHeight() : bitmap.getWidth();
                imageHeight = flag ? bitmap.getWidth() : bitmap.getHeight();
                Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                try {
                    temp_path = saveToTempFile(bitmap);
                } catch (IllegalStateException e) {
                    // Nothing usable was written, so the placeholder is returned without a crop.
                    return getOutputBitmap();
                }
                // Marks temp_path as the cache file, so it is deleted at the end and the source
                // image is not.
                tmpFile = true;
                Log.d("check_bitmap", "loadCroppedBitmap: " + options.inSampleSize);
                // Crop values are divided by the same factor as the image, for example offset 300
                // and width 1000 become 150 and 500 at sample size 2.
                left /= options.inSampleSize;
                top /= options.inSampleSize;
                cropWidth /= options.inSampleSize;
                cropHeight /= options.inSampleSize;
            }
            // imageRect spans the whole image being cropped, and cropRect is built from the offset
            // plus the crop size.
            RectF imageRect = new RectF(0.0f, 0.0f, imagewidth, imageHeight);
            RectF cropRect = new RectF(left, top, cropWidth + left, cropHeight + top);
            Log.d("loading", "loadBitmap: " + cropParams.getInputPath() + " " + cropParams.getOutputPath() + " " + width + " " + height);
            ImageState imgState = new ImageState(cropRect, imageRect, cropParams.getScale(), cropParams.getAngle());
            // The crop reads temp_path, which is either the source or the reduced copy, and writes
            // JPEG at quality 90, no larger than width by height.
            CropParameters cropParameters = new CropParameters(width, height, Bitmap.CompressFormat.JPEG, 90, temp_path, cropParams.getOutputPath(), cropParams.getExifInfo());
            BitmapCropTask bitmapCropTask = new BitmapCropTask(imagewidth, imageHeight, imgState, cropParameters);
            Log.d("check_bitmap", "loadBitmap: " + cropParams.getInputPath());
            String path = bitmapCropTask.crop();
            Log.d("check_bitmap", "loadBitmap: " + path);
            // The returned path is decoded here; when decoding yields null, the placeholder stays
            // as the result.
            Bitmap it = BitmapFactory.decodeFile(path);
            if (it != null) {
                // A mutable copy becomes the result and the decoded original is recycled.
                Bitmap copy = it.copy(it.getConfig(), true);
                Intrinsics.checkNotNullExpressionValue(copy, "it.copy(it.config,true)");
                instance.setOutputBitmap(copy);
                it.recycle();
            }
            File outFile = new File(path);
            // The file at the returned path is deleted once its pixels are in memory.
            outFile.delete();
            if (tmpFile) {
                new File(temp_path).delete();
            }
            Log.d("check_bitmap", "loadBitmap: " + path + " " + outFile.exists());
        } catch (OutOfMemoryError e) {
            Log.d("check_bitmap", "loadBitmap: " + e.getMessage());
            e.printStackTrace();
            // retry with a coarser sample size
            if (sampleSize < 4) {
                return loadBitmap(image, sampleSize * 2, width, height);
            }
        }
        Log.d("EmberImageSizeCheck", "width: " + getOutputBitmap().getWidth() + "   height: " + getOutputBitmap().getHeight());
        // The result is the cropped copy, or the placeholder when decoding gave nothing.
        return getOutputBitmap();
    }

    public final void setOutputBitmap(Bitmap bitmap) {
        // Null is rejected here, which keeps getOutputBitmap from throwing once anything has been
        // set.
        Intrinsics.checkNotNullParameter(bitmap, "<set-?>");
        outputBitmap = bitmap;
    }
}
