/*
 * Describes one source image: its path, its pixel size, a portrait, landscape or square code, and
 * its crop parameters. The first constructor takes crop parameters that already exist. The second
 * builds them from the image's EXIF rotation and the requested aspect ratio, as the largest
 * centred box of that ratio. Both constructors read the image bounds before doing anything else.
 */
package app.slideshow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.yalantis.ucrop.model.AspectRatio;

import exif.ExifUtils;
import crop.CropState;
import crop.ExifInfo;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ImageItem implements Serializable {

    private String path;

    private int height, width, orientationType;

    private CropState cropParams;

    /**
     * Reads only the image bounds; the given crop parameters are stored as they are, with no EXIF
     * lookup.
     */
    public ImageItem(String path, CropState cropParams) {
        this.path = path;
        readImageSize();
        this.cropParams = cropParams;
    }

    /**
     * The context must still be reachable, because prepareCrop calls context.get() for the EXIF
     * read and for the cache directory.
     */
    public ImageItem(String path, WeakReference<Context> context, AspectRatio ar) {
        this.path = path;
        readImageSize();
        prepareCrop(context, ar);
    }

    private void prepareCrop(WeakReference<Context> context, AspectRatio ar) {
        File file = new File(path);

        Uri inputUri = Uri.fromFile(file);

        int orientation = ExifUtils.getExifOrientation(context.get(), inputUri);
        int rotateAngle = ExifUtils.getRotation(orientation);
        int translateX = ExifUtils.getTranslation(orientation);
        ExifInfo info = new ExifInfo(orientation, rotateAngle, translateX);

        BitmapFactory.Options placeholder = new BitmapFactory.Options();
        placeholder.inJustDecodeBounds = true; // decode only the image bounds
        BitmapFactory.decodeFile(path, placeholder); // fills in outWidth and outHeight
        // For a 90 or 270 degree rotation, the stored width and height are swapped, so oh holds
        // the displayed width and ow the displayed height.
        boolean dw = rotateAngle == 90 || rotateAngle == 270;
        int oh = dw ? placeholder.outHeight : placeholder.outWidth;
        int ow = dw ? placeholder.outWidth : placeholder.outHeight;
        // Example with ratio 0.75, oh 4000 and ow 3000: height = 4000 / 0.75 = 5333, which exceeds
        // 3000. So width = 3000 × 0.75 = 2250 and height = 3000. The result is the widest box of
        // that ratio that fits.
        float ratio = ar.getRatioX() / ar.getRatioY();
        int height = (int) ((oh / ratio));
        int width;
        if (height > ow) {
            width = (int) (ow * ratio);
            height = ow;
        } else {
            width = (int) (oh);
        }
        // Centres the box. In the example above, l = (4000 − 2250) / 2 = 875 and t = (3000 − 3000)
        // / 2 = 0.
        int l = (int) ((float)(oh - width)/2f);
        int t = (int) ((float)(ow - height)/2f);
        // Output goes to the cache dir under the source file name, prefixed with a hash of the
        // full source path so sources with the same name in different folders get their own path.
        String tempOutPath = "output_" + Integer.toHexString(file.getAbsolutePath().hashCode())
                + "_" + file.getName();
        File outputFile = new File(context.get().getCacheDir(), tempOutPath);
        cropParams = new CropState(path, outputFile.getPath(), oh, ow, ar, 0F, 1F, l, t, width, height, info);
    }

    /**
     * Decodes only the header, so no pixel memory is allocated. The width and height it finds also
     * decide the orientation code.
     */
    private void readImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(path).getAbsolutePath(), options);
        this.height = options.outHeight;
        this.width = options.outWidth;
        // 623: square, 622: landscape, 621: portrait
        if (this.height == this.width) {
            this.orientationType = 623;
            return;
        }

        if (this.height < this.width) {
            this.orientationType = 622;
            return;
        }

        this.orientationType = 621;
    }

    public CropState getCropParams() {
        return cropParams;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getPath() {
        return path;
    }

}
