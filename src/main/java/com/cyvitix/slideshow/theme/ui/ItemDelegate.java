/*
 * Callbacks for reporting item selection and querying each index's selection, download and
 * purchase state.
 */
package com.cyvitix.slideshow.theme.ui;

public interface ItemDelegate {
    void onItemSelected(int itemIndex);

    boolean isItemSelected(int itemIndex);

    boolean isItemDownloadable(int itemIndex);

    boolean shouldShowDownloadingProgress(int itemIndex);

    boolean istItemPurchasable(int itemIndex);

}
