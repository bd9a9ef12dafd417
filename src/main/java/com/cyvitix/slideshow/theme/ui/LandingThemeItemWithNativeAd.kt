/*
 * Pairs an id with an optional theme item and an optional native ad.
 */
package com.cyvitix.slideshow.theme.ui

import com.google.android.gms.ads.nativead.NativeAd

data class LandingThemeItemWithNativeAd(
    val id: String,
    val themeItem: LandingThemeRecyclerViewItem?,
    val nativeAd: NativeAd?,
)
