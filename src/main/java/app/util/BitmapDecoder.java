/*
 * Decodes an image stream into a bitmap shrunk by a power of two, in two passes: the first reads
 * only the dimensions, then the stream is rewound and decoded with the sample size picked from
 * them.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {
    public static final Companion Companion = new Companion();
    private static final String TAG = BitmapDecoder.class.getName();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Doubles the sample size while both halved dimensions divided by it still reach the
         * request. Example: 4000x3000 with 1000x1000 gives halves 2000x1500; at 1 both pass, so it
         * becomes 2; at 2, 1500/2 = 750 fails, so 2 is returned.
         */
        public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        public final Bitmap decodeSampledStream(InputStream inputStream, int reqWidth, int reqHeight) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // The bounds pass consumed the stream, so it must support reset back to its start;
            // otherwise reset throws IOException out of this method.
            inputStream.reset();
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            Log.d("onBoarding", "decodeSampledBitmapFromStream: " + options.outWidth + " " + options.outHeight + " " + options.inSampleSize);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = true;
            return BitmapFactory.decodeStream(inputStream, null, options);
        }
    }
}
