/*
 * Landing list callbacks: report a selection, query download and purchase state.
 */
package com.cyvitix.slideshow.theme.ui;

public interface LandingItemDelegate {
    void onItemSelected(int itemIndex);

    boolean isItemDownloadable(int itemIndex);

    boolean isItemPurchasable(int itemIndex);
}
