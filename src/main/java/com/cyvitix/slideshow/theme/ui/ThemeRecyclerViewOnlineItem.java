/*
 * Online variant that differs only by type and inherits path-based equality and hashing.
 */
package com.cyvitix.slideshow.theme.ui;

import androidx.annotation.NonNull;

public final class ThemeRecyclerViewOnlineItem extends ThemeRecyclerViewItem {
    public ThemeRecyclerViewOnlineItem(@NonNull final String name, @NonNull final String path) {
        super(name, path);
    }
}
