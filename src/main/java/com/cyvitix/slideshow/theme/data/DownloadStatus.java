/*
 * Download states of an online theme; new OnlineTheme objects start DOWNLOADABLE.
 */
package com.cyvitix.slideshow.theme.data;

public enum DownloadStatus {
    DOWNLOADABLE,DOWNLOADING,DOWNLOADED
}
