/*
 * Holds three EXIF-derived integers, orientation, rotation and translation, as a serializable
 * value compared field by field.
 */
package crop;

import java.io.Serializable;

public class ExifInfo implements Serializable {
    private int orientation, rotation, translation;

    public ExifInfo(int orientation, int exifRotation, int exifTranslation) {
        this.orientation = orientation;
        this.rotation = exifRotation;
        this.translation = exifTranslation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getTranslation() {
        return translation;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Comparing getClass means an instance never equals an instance of a subclass.
        if (object == null || getClass() != object.getClass()) return false;

        ExifInfo exifInfo = (ExifInfo) object;

        if (orientation != exifInfo.orientation) return false;
        if (rotation != exifInfo.rotation) return false;
        return translation == exifInfo.translation;

    }

    @Override
    public int hashCode() {
        // Orientation 6, rotation 90 and translation 0 give 6*31 + 90 = 276, then 276*31 + 0 =
        // 8556.
        int result = orientation;
        result = 31 * result + rotation;
        result = 31 * result + translation;
        return result;
    }
}
