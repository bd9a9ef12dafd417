/*
 * Holds the settings for one crop job: size limits for the result, compression format and quality,
 * input and output paths, and EXIF info. It can be built directly or read back from WorkManager
 * Data. It can be written out to a Data.Builder or to a Bundle. All three conversions use the same
 * string keys, so a value written by saveTo comes back unchanged through the Data constructor,
 * with the format carried as its enum ordinal.
 */
package crop;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.work.Data;

import java.io.Serializable;

public class CropParameters implements Serializable{
    /**
     * Upper bounds for the output image in pixels; the Data constructor falls back to 1280 for
     * each when its key is absent.
     */
    private int maxResultWidth;
    private int maxResultHeight;

    private Bitmap.CompressFormat compressFormat;
    private int compressQuality;

    private String inputPath, outputPath;
    private ExifInfo exifInfo;

    public CropParameters(int maxResultImageSizeX,
                          int maxResultImageSizeY,
                          Bitmap.CompressFormat compressFormat,
                          int compressQuality,
                          String imageInputPath,
                          String imageOutputPath,
                          ExifInfo exifInfo) {
        this.maxResultWidth = maxResultImageSizeX;
        this.maxResultHeight = maxResultImageSizeY;
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
        this.inputPath = imageInputPath;
        this.outputPath = imageOutputPath;
        this.exifInfo = exifInfo;
    }

    /**
     * Reads each key with a default: 1280 for both size limits, ordinal 0 for the format, 100 for
     * quality and 0 for each EXIF value. The two paths have no default, so an absent key leaves
     * them null.
     */
    public CropParameters(Data inputData) {
        maxResultWidth = inputData.getInt("max_result_image_sizex", 1280);
        maxResultHeight = inputData.getInt("max_result_image_sizey", 1280);
        // The stored ordinal indexes Bitmap.CompressFormat.values(), so it must lie between 0 and
        // values().length - 1 or the lookup throws ArrayIndexOutOfBoundsException; the default 0
        // selects JPEG.
        compressFormat = Bitmap.CompressFormat
                .values()[inputData.getInt("compress_format_ordinal", 0)];
        compressQuality = inputData.getInt("compress_quality", 100);
        inputPath = inputData.getString("image_input_path");
        outputPath = inputData.getString("image_output_path");

        int rotation = inputData.getInt("exif_rotation", 0);
        int translation = inputData.getInt("exif_translation", 0);
        int orientation = inputData.getInt("exif_orientation", 0);

        // ExifInfo takes orientation first, then rotation, then translation, which is not the
        // order the keys are read in here.
        exifInfo = new ExifInfo(orientation, rotation, translation);
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getCompressQuality() {
        return compressQuality;
    }

    public ExifInfo getExifInfo() {
        return exifInfo;
    }

    public String getInputPath() {
        return inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }


    public int getMaxResultWidth() {
        return maxResultWidth;
    }

    public int getMaxResultHeight() {
        return maxResultHeight;
    }

    /**
     * Writes every field under the keys the Data constructor reads. compressFormat and exifInfo
     * are dereferenced, so both must be non-null before this is called.
     */
    public void saveTo(Data.Builder outputData) {
        outputData.putString("image_input_path", getInputPath());
        outputData.putString("image_output_path", getOutputPath());

        outputData.putInt("max_result_image_sizex", getMaxResultWidth());
        outputData.putInt("max_result_image_sizey", getMaxResultHeight());

        // Only the ordinal is stored, so the reader gets the format back only by indexing the same
        // enum order.
        outputData.putInt("compress_format_ordinal", getCompressFormat().ordinal());
        outputData.putInt("compress_quality", getCompressQuality());

        outputData.putInt("exif_rotation", getExifInfo().getRotation());
        outputData.putInt("exif_translation", getExifInfo().getTranslation());
        outputData.putInt("exif_orientation", getExifInfo().getOrientation());
    }

    /**
     * Same keys and values as saveTo, packed into a new Bundle on each call.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putString("image_input_path", getInputPath());
        bundle.putString("image_output_path", getOutputPath());

        bundle.putInt("max_result_image_sizex", getMaxResultWidth());
        bundle.putInt("max_result_image_sizey", getMaxResultHeight());

        bundle.putInt("compress_format_ordinal", getCompressFormat().ordinal());
        bundle.putInt("compress_quality", getCompressQuality());

        bundle.putInt("exif_rotation", getExifInfo().getRotation());
        bundle.putInt("exif_translation", getExifInfo().getTranslation());
        bundle.putInt("exif_orientation", getExifInfo().getOrientation());

        return bundle;
    }

    @Override
    public String toString() {
        return "CropParameters{" +
                "mMaxResultImageSizeX=" + maxResultWidth +
                ", mMaxResultImageSizeY=" + maxResultHeight +
                ", mCompressFormat=" + compressFormat +
                ", mCompressQuality=" + compressQuality +
                ", mImageInputPath='" + inputPath + '\'' +
                ", mImageOutputPath='" + outputPath + '\'' +
                ", mExifInfo=" + exifInfo +
                '}';
    }
}
