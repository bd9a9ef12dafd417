/*
 * Adds no fields or behavior, so it differs from its parent only by type; the inherited equals
 * still matches a parent instance with the same id, name and paths.
 */
package com.cyvitix.slideshow.theme.ui;

import androidx.annotation.NonNull;

public final class LandingThemeRecyclerViewOnlineItem extends LandingThemeRecyclerViewItem {
    public LandingThemeRecyclerViewOnlineItem(@NonNull final String id,
                                              @NonNull final String name,
                                              @NonNull final String path,
                                              @NonNull final String gifPath,
                                              final boolean downloadable,
                                              final boolean purchasable) {
        super(id, name, path,gifPath, downloadable, purchasable);
    }
}
