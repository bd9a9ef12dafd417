/*
 * Copies six view ids from the R class of the com.kitegames.slideshow.maker package into constants
 * here, so each value is whatever that R class assigns to the same name.
 */
package com.cyvitix.slideshow.landing;

import com.kitegames.slideshow.maker.R;

/**
 * View ids of a home screen theme tile (item_landing_themes_recycler_view).
 */
public final class LandingViewIds {

    public static final int shimmerLayout = R.id.shimmerLayout;
    public static final int contentLayout = R.id.contentLayout;
    public static final int animationView = R.id.animationView;
    public static final int themeName = R.id.themeName;
    public static final int downloadBadge = R.id.downloadBadge;
    public static final int proBadge = R.id.proBadge;
}
