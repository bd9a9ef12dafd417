/*
 * On each preferences change, sets modifiedTheme's downloadable flag to true only when the
 * preferences report nothing downloaded and landingTheme is downloadable.
 */
package com.cyvitix.slideshow.theme;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.cyvitix.slideshow.theme.data.LandingTheme;

import app.prefs.UserPreferences;

final class DownloadStateObserver implements Observer<UserPreferences> {
    final LandingTheme landingTheme;
    final LandingTheme modifiedTheme;

    DownloadStateObserver(LandingTheme landingTheme, LandingTheme modifiedTheme) {
        this.landingTheme = landingTheme;
        this.modifiedTheme = modifiedTheme;
    }

    @Override
    public void onChanged(UserPreferences preferences) {
        Log.d("DevThemeDownloadCheck", "onObserver: " + (!preferences.getDownloaded()) + "   " + this.landingTheme.getDownloadable());
        // For example, downloaded false with a downloadable landing theme gives true, and every
        // other combination gives false.
        this.modifiedTheme.setDownloadable(!preferences.getDownloaded() && this.landingTheme.getDownloadable());
    }
}
