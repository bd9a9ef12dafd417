/*
 * Hosts the main screen. On creation it pins the font scale, builds the purchase and theme view
 * models, starts ad consent, registers three broadcast receivers, points FragmentNavigator at the
 * content frame with a landing fragment, and starts theme preparation. Activity results go to
 * EventDispatcher and permission results go to PermissionRequester. A back press is offered first
 * to the topmost landing fragment. onResume reinitialises connectivity, copies the watermark when
 * media permission is held, and refreshes the landing fragment's theme list. onDestroy unregisters
 * the receivers and detaches the purchase observer.
 */
package com.cyvitix.slideshow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.MobileAds;
import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.managers.AppConnectivityManager;
import com.cyvitix.slideshow.theme.ThemeManager;
import com.cyvitix.slideshow.ui.landing.LandingFragment;
import com.kitegames.slideshow.maker.R;

import ads.AdConfig;
import purchase.PurchaseViewModel;
import com.google.android.ump.FormError;
import repository.AppComponent;
import logging.DebugLog;
import eventbus.ActivityResultEvent;
import eventbus.EventDispatcher;
import app.landing.BaseLandingFragment;
import landing.LandingHost;
import navigation.FragmentNavigator;
import navigation.PremiumConfig;
import permissions.PermissionRequester;
import app.prefs.DataStoreHolder;
import app.prefs.ThemesRepository;
import viewmodel.ThemeViewModel;
import viewmodel.ThemesViewModelFactory;
import app.util.FileUtils;
import app.util.FragmentFilter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kgs.com.promobannerlibrary.NetworkChangeReceiver;

public class MainActivity extends AppCompatActivity implements LandingHost {
    IntentFilter customIntentFilter;
    ImagePickerReciver imagePickerReceiver;
    LandingFragment landingFragment;
    private final String logTag = "MainActivity";
    private PurchaseViewModel mainViewModel;
    private ThemeViewModel themeViewModel;
    private AdConfig consentInformation;

    String comingFrom = "";
    private boolean isPurchaseChecked = false;
    /**
     * Both onCreate and the consent callback can call initAds, and this flag makes
     * MobileAds.initialize run at most once.
     */
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void attachBaseContext(Context context) {

        // The configuration is copied with fontScale forced to 1, so the system font-size setting
        // does not resize this activity's text.
        Configuration configuration = new Configuration(
                context.getResources().getConfiguration());
        configuration.fontScale = 1; //0.85 small size, 1 normal size, 1,15 big etc
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(context);

    }

    private void initAds() {
        // getAndSet returns the previous value. The first caller sees false and proceeds; every
        // later caller sees true and returns.
        if (adsInitStarted.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this.getApplicationContext());
    }

    /**
     * This is the callback passed to requestConsent. An error is only logged, and ads still start
     * whenever canRequestAds reports true.
     */
    private void onConsentInfoUpdated(FormError consentError) {
        if (consentError != null) {
            Log.d(
                    logTag,
                    "consent error: "
                            + String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        }
        if (consentInformation.canRequestAds()) {
            initAds();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is reposted after the base class handles it, so subscribers on
        // EventDispatcher receive it as an ActivityResultEvent.
        EventDispatcher.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data), 100);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate: called!!!");
        setContentView(R.layout.activity_main);
        // This must run before the purchase check below and before onDestroy, both of which use
        // mainViewModel.
        setupViewModel();
        // Gather consent information
        consentInformation = AdConfig.getInstance(getApplicationContext());
        // The immediate canRequestAds check and this callback can both reach initAds; the
        // AtomicBoolean turns the second call into a no-op.
        consentInformation.requestConsent(MainActivity.this, this::onConsentInfoUpdated);

        // Initialize the Google Mobile Ads SDK if we're allowed to request ads
        if (consentInformation.canRequestAds()) {
            initAds();
        }
        ThemesViewModelFactory factory = new ThemesViewModelFactory(new ThemesRepository(DataStoreHolder.instance.getDataStore()));
        themeViewModel = new ViewModelProvider(this, factory).get(ThemeViewModel.class);
        // When the extra is absent, this replaces the "" default with null.
        comingFrom = getIntent().getStringExtra("comingFrom");
        imagePickerReceiver = new ImagePickerReciver();
        networkChangeReceiver = new NetworkChangeReceiver();
        customIntentFilter = new IntentFilter("com.SlideshowApplication.CUSTOM_INTENT");
        registerReceiver(imagePickerReceiver, customIntentFilter);
        registerPromoReceiver();
        registerConnectivityReceivers();
        // The manager and the container id must be set before addFragment, which relies on both.
        FragmentNavigator.getInstance().setFragmentManager(getSupportFragmentManager());
        FragmentNavigator.getInstance().setContainerId(R.id.contentFrame);

        landingFragment = new LandingFragment();
        FragmentNavigator.getInstance().addFragment(landingFragment, LandingFragment.class.getName());

        // When PremiumConfig reports premium and the purchase view model reports not purchased,
        // PurchaseActivity slides up over this screen. When PremiumConfig is off, the full-screen
        // overlay is hidden instead.
        if (PremiumConfig.isPremiumUser()) {
            if (!mainViewModel.isPurchased()) {
                Intent intent = new Intent(this, PurchaseActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            }
        } else {
            findViewById(R.id.frame_layout_full_screen_overlay).setVisibility(View.GONE);
        }
        // ThemeManager is given the application context and the themeViewModel built above before
        // prepareThemes is called, so theme preparation can use both.
        ThemeManager.Companion.getInstance().initWithContext(SlideShowApplication.requireAppContext(), themeViewModel);
        ThemeManager.Companion.getInstance().prepareThemes();
    }

    /**
     * This is an inner class, so the receiver reads this activity's landingFragment.
     */
    MainActivity.NetworkStatusReceiver networkStatusReceiver = new MainActivity.NetworkStatusReceiver();

    class NetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Status broadcasts are only logged, and only once the landing fragment exists.
            if (landingFragment != null) {
                DebugLog.log("network: " + intent.getStringExtra("status"));
            }
        }
    }

    /**
     * Any exception while registering is printed and swallowed, so onCreate continues without this
     * receiver.
     */
    private void registerPromoReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.example.colorsplash.promobanner.NetworkChangeReceiver");
            registerReceiver(networkStatusReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerConnectivityReceivers() {
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // This detaches the observer that setupViewModel added.
        getLifecycle().removeObserver(mainViewModel.getLifecycleObserver());
        // All three unregister calls share one try, so if one throws, the calls after it are
        // skipped.
        try {
            unregisterReceiver(networkStatusReceiver);
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(imagePickerReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        boolean isHandle = false;
        Log.d("DevOnBackPress", "on Back Press of MainActivity");
        // getFragments lists fragments in the order they were added, and the reverse puts the
        // newest first. For example, [landing, editor] becomes [editor, landing], so editor is
        // asked first.
        List<Fragment> fragmentList = FragmentFilter.excludeSpecialFragments(getSupportFragmentManager().getFragments());
        Collections.reverse(fragmentList);
        DebugLog.log("Backpressed2");
        Log.d("DissmisFragment","Size : "+fragmentList.size());
        if (fragmentList.size()>0) {
            Fragment topFragment = (Fragment) fragmentList.get(0);
            // Only the top fragment is consulted. If it is not a BaseLandingFragment, or it
            // returns false, the default back behaviour runs.
            if (topFragment instanceof BaseLandingFragment) {
                isHandle = ((BaseLandingFragment) topFragment).onBackPressed();
                Log.d("BackPressedCheck", "Activity  onBackPressed " + isHandle);
            }
        }
        if (!isHandle) {
            super.onBackPressed();
        }

        DebugLog.log("size: " + fragmentList.size());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DevOnResume", "onResume: called!!!!");
        AppConnectivityManager.getInstance().init(getApplicationContext());
        // This runs on every resume, so the watermark is copied as soon as media permission
        // becomes available.
        if (PermissionRequester.hasPermission(this, FileUtils.getMediaPermission())) {
            FileUtils.copyAssetToFile(MainActivity.this, "watermark.png", FileUtils.getWatermarkPath(MainActivity.this));
        }
        if (landingFragment != null) {
            Log.d("DevOnResume", "onResume: called to manage LandingPage!!!!");
            landingFragment.resumeThemesList();
        }

    }

    void setupViewModel() {
        // The cast assumes the application object is SlideShowApplication. Its container supplies
        // the subscription repository that the factory injects into the view model.
        AppComponent subscriptionRepository = ((SlideShowApplication) getApplication()).appContainer.getSubscriptionRepository();
        PurchaseViewModel.PurchaseViewModelFactory factory = new PurchaseViewModel.PurchaseViewModelFactory(
                subscriptionRepository);
        ViewModelProvider provider = new ViewModelProvider(this, factory);
        mainViewModel = provider.get(PurchaseViewModel.class);
        getLifecycle().addObserver(mainViewModel.getLifecycleObserver());
    }

}
