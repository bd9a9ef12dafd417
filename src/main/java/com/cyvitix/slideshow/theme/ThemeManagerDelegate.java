/*
 * Callbacks for theme download success, failure and progress, and for theme selection.
 */
package com.cyvitix.slideshow.theme;

import com.cyvitix.slideshow.theme.data.Theme;

public interface ThemeManagerDelegate {
    void onThemeDownloaded();
    void onThemeSelected(Theme themeItem);
    void onDownloadFailed(boolean is);
    void updateDownloadingProgress(int position);
}
