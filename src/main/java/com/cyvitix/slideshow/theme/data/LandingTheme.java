/*
 * Plain theme record holding an id, a name, thumbnail and GIF URLs, a fixed purchasable flag and a
 * downloadable flag that can be changed. The no-argument constructor fills in empty strings and
 * false flags. The full constructor throws through checkNotNullParameter when any string is null.
 */
package com.cyvitix.slideshow.theme.data;

import androidx.annotation.Keep;

import annotation.DataModel;

import kotlin.jvm.internal.Intrinsics;

@DataModel
@Keep
public final class LandingTheme {

    private final String id;
    private final String name;
    private final String thumbUrl;
    private final String gifUrl;
    private final boolean purchasable;
    private boolean downloadable;

    public LandingTheme() {
        this("", "", "", "", false, false);
    }

    public LandingTheme(String id, String name, String thumbUrl, String gifUrl, boolean purchasable, boolean downloadable) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(thumbUrl, "thumbUrl");
        Intrinsics.checkNotNullParameter(gifUrl, "gifUrl");
        this.id = id;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.gifUrl = gifUrl;
        this.purchasable = purchasable;
        this.downloadable = downloadable;
    }

    public final boolean getDownloadable() {
        return this.downloadable;
    }

    public final String getGifUrl() {
        return this.gifUrl;
    }


    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean getPurchasable() {
        return this.purchasable;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }


    /**
     * downloadable is the only field here that can change after construction.
     */
    public final void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }
}
