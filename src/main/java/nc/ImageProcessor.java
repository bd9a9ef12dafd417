package nc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Turns the camera's JPEG bytes into an upright bitmap no larger than the given box.
 */
public final class ImageProcessor {

    /** Free space a shot needs before the camera takes it. */
    private static final long MIN_FREE_BYTES = 20L * 1024 * 1024;

    public interface ProcessCallback {
        void onProcessed(Bitmap bitmap);
    }

    private ImageProcessor() {
    }

    /**
     * Decodes in the background, scaled down to fit maxWidth x maxHeight and turned by the EXIF
     * orientation; the callback runs on the main thread.
     */
    public static void process(final byte[] jpeg, final int maxWidth, final int maxHeight, final ProcessCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        BackgroundTasks.runInBackground(() -> {
            Bitmap bitmap = decode(jpeg, maxWidth, maxHeight);
            if (bitmap != null) {
                main.post(() -> callback.onProcessed(bitmap));
            }
        });
    }

    static Bitmap decode(byte[] jpeg, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int degrees = rotation(jpeg);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        boolean turned = degrees % 180 != 0;
        float scale = Math.min(1f, Math.min((float) maxWidth / (turned ? bitmap.getHeight() : bitmap.getWidth()),
                (float) maxHeight / (turned ? bitmap.getWidth() : bitmap.getHeight())));
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int rotation(byte[] jpeg) {
        try {
            return new ExifInterface(new ByteArrayInputStream(jpeg)).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    /** True when the app's storage has room for another full-size shot. */
    public static boolean hasEnoughStorage(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
        return stat.getAvailableBytes() >= MIN_FREE_BYTES;
    }
}
