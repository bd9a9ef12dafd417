/*
 * Shows a screen promoting another app, identified by ADD_MUSIC_PACKAGE_NAME. Creating the view
 * binds it and labels the action OPEN or Install according to whether that package is installed.
 * Tapping the row logs a click event, then launches the app or opens its store page using the same
 * check. The on-screen back button and the system back both log the same back event and call
 * navigator.navigateBack.
 */
package com.cyvitix.slideshow.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvitix.slideshow.analytics.EventParamsBuilder;
import com.cyvitix.slideshow.util.AppStoreNavigator;
import com.cyvitix.slideshow.promobanner.PromoUtils.Utils;
import com.kitegames.slideshow.maker.R;

import app.slideshow.AnalyticsLogger;

public class MoreAppFragment extends BaseFragment {
    public static String TAG = MoreAppFragment.class.getSimpleName();
    public static String FRAGMENT_TAG = MoreAppFragment.class.getSimpleName();

    public static String ADD_MUSIC_PACKAGE_NAME = "kgs.com.addmusictovideos";

    @BindView(R.id.text_add_music_install)
    TextView addMusicTextView;
    @BindView(R.id.text_rating_add_music)
    TextView addMusicRatingTextView;

    /**
     * Runs only from onCreateView, so the label reflects the install state when the view was
     * created and is not refreshed later.
     */
    void updateAddMusicButtonText() {
        if (Utils.isAppInstalled(getContext().getApplicationContext(), ADD_MUSIC_PACKAGE_NAME)) {
            addMusicTextView.setText("OPEN");
        } else {
            addMusicTextView.setText("Install");
        }
    }

    @OnClick(R.id.layout_add_music_to_video)
    void addMusicButtonClicked() {
        AnalyticsLogger.logEventWithParams(getContext(), "Clicked", EventParamsBuilder.build("screen name", "more apps", "button name", "add music to video"));
        // The check is made again at tap time rather than trusting the label, so an app installed
        // after the screen opened is launched directly.
        if (Utils.isAppInstalled(getContext().getApplicationContext(), ADD_MUSIC_PACKAGE_NAME)) {
            AppStoreNavigator.openApp(getContext().getApplicationContext(), ADD_MUSIC_PACKAGE_NAME);
        } else {
            AppStoreNavigator.openStorePage(getContext().getApplicationContext(), ADD_MUSIC_PACKAGE_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_more_apps, parent, false);
        // Must run before updateAddMusicButtonText, which writes to addMusicTextView; that field
        // stays null until binding fills it.
        ButterKnife.bind(this, view);
        updateAddMusicButtonText();

        return view;
    }

    @OnClick(R.id.image_back_button)
    void backButtonPressed() {
        AnalyticsLogger.logEventWithParams(getContext(), "Clicked", EventParamsBuilder.build("screen name", "more apps", "button name", "back"));
        navigator.navigateBack();
    }

    @Override
    public boolean onBackPressed() {
        AnalyticsLogger.logEventWithParams(getContext(), "Clicked", EventParamsBuilder.build("screen name", "more apps", "button name", "back"));
        navigator.navigateBack();
        return true;
    }
}
