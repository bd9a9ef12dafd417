/*
 * Loads bitmaps from resources or files at reduced size and crops bitmaps to centered squares.
 * Both decode methods read only the bounds first, pick a power-of-two sample size with
 * calculateInSampleSize, then decode; decodeFileScaled also reads the EXIF orientation and rotates
 * the result. cropToSquare scales the source so its shorter side matches the target, cuts the
 * middle square, and recycles the source it was given.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;

public class BitmapUtils {

    /**
     * Returns a size whose shorter side equals minSize and whose longer side keeps the aspect
     * ratio. Example: 400x200 with minSize 100 gives scales 0.25 and 0.5; the height scale is
     * larger, so x = 400 × 0.5 = 200 and the result is 200x100.
     */
    private static PointF computeScaledSize(int sourceWidth, int sourceHeight, int minSize) {
        PointF scaledSize = new PointF();
        float scaleWidth = minSize / (float) sourceWidth;
        float scaleHeight = minSize / (float) sourceHeight;

        scaledSize.x = minSize;
        scaledSize.y = minSize;
        // Scale so that the shorter side matches minSize

        if (scaleHeight > scaleWidth) {
            scaledSize.x = sourceWidth * scaleHeight;
        } else if (scaleWidth > scaleHeight) {
            scaledSize.y = sourceHeight * scaleWidth;
        }
        return scaledSize;
    }

    /**
     * Returns 1 when the image already fits; otherwise it keeps doubling while the halved width
     * and height divided by the sample size still reach the request, so dividing the image by the
     * result keeps both dimensions at or above the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {

                inSampleSize *= 2;

            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeResourceScaled(Resources res, int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; the call only fills outWidth and
        // outHeight for the sample size.
        BitmapFactory.decodeResource(res, resId, options);
        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeFileScaled(String file,int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
        // The sample size was chosen from the stored, unrotated dimensions, before this rotation
        // is applied.
        int rotationAngle = getExifRotation(file);
        // getExifRotation yields only 0, 90, 180 or 270; 0, which includes unreadable files,
        // decodes without a matrix.
        if (rotationAngle > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            Bitmap bitmap = BitmapFactory.decodeFile(file, options);
            bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return bitmap;
        }
        return BitmapFactory.decodeFile(file, options);

    }

    /**
     * The source bitmap is recycled before returning in every branch, so callers must not use it
     * afterwards.
     */
    public static Bitmap cropToSquare(Bitmap srcBmp, int size) {

        PointF ps  = computeScaledSize(srcBmp.getWidth(), srcBmp.getHeight(), size);
        int h = (int)ps.y;
        int w = (int)ps.x;
        Bitmap resizedBitmap = null;
        Bitmap dstBmp;
        // Taller than the target after scaling, so the crop starts at the vertical middle.
        // Example: 200x400 with size 100 scales to 100x200, and startY = 100 - 50 = 50.
        if (h > size) {
            Log.d("sizesizedsf", "1 " + size + " " + h + " " +w);
            int startY = (h / 2) - (size/2);
            resizedBitmap = Bitmap.createScaledBitmap(srcBmp, w, h, false);
            dstBmp = Bitmap.createBitmap(resizedBitmap,  0, startY, size, size);


        } else if (w > size){
            // Wider than the target, so the crop starts at the horizontal middle, mirroring the
            // case above.
            Log.d("sizesizedsf", "2 " + size + " " + h + " " +w);

            int startX = (w / 2) - (size/2);
            resizedBitmap = Bitmap.createScaledBitmap(srcBmp, w, h, false);
            dstBmp = Bitmap.createBitmap(resizedBitmap,  startX, 0, size, size);


        } else {
            // Reached when the scaled size is size by size, which holds for any square source; the
            // copy keeps the source's own dimensions and is needed because the source is recycled
            // below.
            Log.d("sizesizedsf", "3 " + size + " " + h + " " +w);
            dstBmp =   srcBmp.copy(srcBmp.getConfig(), true);
        }
        srcBmp.recycle();
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
        }
        return dstBmp;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, mirrored
     * orientations included, and any read error give 0.
     */
    private static int getExifRotation(String path) {
        int rotate = 0;
        try {
            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

}
