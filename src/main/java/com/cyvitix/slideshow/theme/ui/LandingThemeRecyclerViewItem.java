/*
 * Immutable landing-screen theme entry holding an id, name, thumbnail and GIF paths, and download
 * and purchase flags. Equality ignores the flags, and the hash uses only the id.
 */
package com.cyvitix.slideshow.theme.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.text.StringsKt;

public class LandingThemeRecyclerViewItem {

    private final String id;
    private final String name;
    private final String thumbPath;
    private final String gifPath;
    private final boolean downloadAble;
    private final boolean purchaseAble;

    public LandingThemeRecyclerViewItem(@NonNull final String id,
                                 @NonNull final String name,
                                 @NonNull final String path,
                                 @NonNull final String gifPath,
                                 final boolean downloadAble,
                                 final boolean purchaseAble) {
        this.id = id;
        this.name = name;
        this.thumbPath = path;
        this.gifPath = gifPath;
        this.downloadAble = downloadAble;
        this.purchaseAble = purchaseAble;
    }

    /**
     * Any instance of this class or its subclass can match, so an online item equals a plain one
     * with the same id, name and paths. When the fields differ, super.equals falls back to
     * identity.
     */
    @Override
    public boolean equals(@Nullable final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof LandingThemeRecyclerViewItem) {
            final LandingThemeRecyclerViewItem item = (LandingThemeRecyclerViewItem) obj;
            // ids and names are compared case-sensitively, paths ignoring case
            if (StringsKt.equals(this.id, item.id, false)
                    && StringsKt.equals(this.name, item.name, false)
                    && StringsKt.equals(this.thumbPath, item.thumbPath, true)
                    && StringsKt.equals(this.gifPath, item.gifPath, true)) {
                return true;
            }
        }

        return super.equals(obj);
    }

    public boolean getDownloadAble() {
        return downloadAble;
    }

    @NonNull
    public String getGifPath() {
        return gifPath;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public boolean getPurchaseAble() {
        return purchaseAble;
    }

    @NonNull
    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public int hashCode() {
        // Hashing only the id stays consistent with equals, since items equal by fields share an
        // id.
        return id.hashCode();
    }

}
