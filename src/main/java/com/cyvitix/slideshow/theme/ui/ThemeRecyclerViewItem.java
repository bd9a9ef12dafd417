/*
 * Immutable theme entry with a name and a path; its equality and hash depend only on the
 * lowercased path.
 */
package com.cyvitix.slideshow.theme.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ThemeRecyclerViewItem {
    private final String name;
    private final String path;

    public ThemeRecyclerViewItem(@NonNull final String name, @NonNull final String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * The name is ignored, so items with paths /a/X.png and /a/x.png are equal; otherwise
     * super.equals compares identity.
     */
    @Override
    public boolean equals(@Nullable final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof ThemeRecyclerViewItem) {
            //noinspection ConstantConditions
            if (
                    ((ThemeRecyclerViewItem) this).path.toLowerCase().equals(
                            ((ThemeRecyclerViewItem) obj).path.toLowerCase()
                    )
            ) {
                return true;
            }
        }

        return super.equals(obj);
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        // Lowercasing here matches equals, so equal items hash alike.
        return path.toLowerCase().hashCode();
    }
}
