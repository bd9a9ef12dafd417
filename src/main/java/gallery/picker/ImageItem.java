package gallery.picker;

import me.l_2;

public final class ImageItem {
    private final String path;

    /**
     * The path is fixed at construction.
     */
    public ImageItem(String path) {
        l_2.e(path, "path");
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
            l_2.d(ownPath, "this as java.lang.String).toLowerCase()");
            String otherPath = ((ImageItem)other).path.toLowerCase();
            l_2.d(otherPath, "this as java.lang.String).toLowerCase()");
            if (l_2.a(ownPath, otherPath)) {
                return true;
            }
        }

        // With no case-insensitive match, this falls back to Object.equals, which is identity.
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }
}
