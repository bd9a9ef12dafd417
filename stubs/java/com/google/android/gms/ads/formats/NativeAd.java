// Stand-in for the Google Mobile Ads SDK (not served): the older native ad formats' base class
// (none is ever made here) and its image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
