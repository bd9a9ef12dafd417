/*
 * Receives a selected landing theme and a notice that theme data was fetched.
 */
package com.cyvitix.slideshow.theme;

import com.cyvitix.slideshow.theme.data.LandingTheme;

public interface LandingThemeManagerDelegate {
    void onLandingThemeSelected(LandingTheme landingTheme);
    void onThemeInfoFetched();
}
