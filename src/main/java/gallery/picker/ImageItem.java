/*
 * Wraps a non-null image path and treats two items as equal when their paths match ignoring case.
 */
package gallery.picker;

import kotlin.jvm.internal.Intrinsics;

public final class ImageItem {
    private final String path;

    public ImageItem(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other instanceof ImageItem) {
            // Paths are compared case-insensitively
            String ownPath = this.path.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(ownPath, "this as java.lang.String).toLowerCase()");
            String otherPath = ((ImageItem)other).path.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(otherPath, "this as java.lang.String).toLowerCase()");
            if (Intrinsics.areEqual(ownPath, otherPath)) {
                return true;
            }
        }

        // Reached when the paths differ or other is not an ImageItem; Object.equals then compares
        // identity.
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        // Lower-casing here too gives equal items such as "A.JPG" and "a.jpg" the same hash, as
        // equals requires.
        return this.path.toLowerCase().hashCode();
    }
}
