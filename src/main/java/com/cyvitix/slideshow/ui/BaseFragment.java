package com.cyvitix.slideshow.ui;

import app.landing.BaseLandingFragment;
import navigation.FragmentNavigator;

/**
 * A screen that the home screen's navigator shows in its container; it goes back through it.
 */
public class BaseFragment extends BaseLandingFragment {
    protected FragmentNavigator navigator = FragmentNavigator.getInstance();
}
