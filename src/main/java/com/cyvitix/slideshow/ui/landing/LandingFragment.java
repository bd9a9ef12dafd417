/*
 * Drives the landing screen. It shows a themes list in a child container and opens an image picker
 * when the user starts a blank slideshow or taps a theme. When images are picked it starts the
 * editor with the paths and the theme id. Free users may pick up to 10 images and see a loaded
 * interstitial right after the editor starts, while purchased users may pick 150 and see none. The
 * activity-scoped purchase view model is read at each of these decisions. Back presses close the
 * camera, then the picker, and otherwise take two presses within 1.5 seconds to finish the
 * activity.
 */
package com.cyvitix.slideshow.ui.landing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.landing.BaseLandingFragment;
import app.landing.LandingThemesFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.managers.AppConnectivityManager;
import com.cyvitix.slideshow.theme.data.LandingTheme;
import com.cyvitix.slideshow.ui.EditPageActivity;
import com.cyvitix.slideshow.ui.MenuActivity;
import com.kitegames.slideshow.maker.R;
import com.lantanor.kgspicker.camera.activity.CameraFragment;
import com.lantanor.kgspicker.ui.PickerFragment;

import picker.PickerConfig;
import app.picker.PickerLauncher;

import prefs.AdDismissedEvent;
import app.prefs.DataStoreHolder;
import app.prefs.ThemesRepository;
import app.prefs.UserPreferences;

import viewmodel.LandingViewModel;
import viewmodel.ThemeViewModel;
import viewmodel.ThemesViewModelFactory;

import purchase.PurchaseViewModel;

import ads.AdManager;
import ads.AdConfig;

import repository.AppComponent;

import events.AdShowMessageEvent;

import logging.DebugLog;
import app.util.DimensionUtils2;
import app.util.FileUtils;
import app.util.NetworkUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves the picker as its config source (selection cap, span count, ad flags) and the themes list
 * as its listener, and both roles feed selectedThemeId, which onImagesSelected forwards to the
 * editor.
 */
public class LandingFragment extends BaseLandingFragment implements
        PickerConfig, LandingThemesFragment.LandingThemeListener {
    /**
     * Registered in onCreate, because activity-result launchers must be registered before the
     * fragment is started.
     */
    ActivityResultLauncher<Intent> purchaseLauncher;
    AdManager adManager;
    /**
     * Static, so every instance shares it, and loadInterstitialAd overwrites it before each
     * request.
     */
    public static String interstitialAdId = "ca-app-pub-3940256099942544/1033173712";
    @BindView(R.id.check_internet)
    TextView checkInternet;
    @BindView(R.id.no_item_layout)
    LinearLayout noItemLayout;
    @BindView(R.id.btn_pro)
    LinearLayout shopIconLayout;
    @BindView(R.id.scrollview)
    RelativeLayout scrollView;
    @BindView(R.id.img_menu)
    RelativeLayout navigationIcon;
    RelativeLayout shopShowcaseLayout;
    @BindView(R.id.unable_load)
    TextView unableLoad;
    private LandingViewModel landingViewModel = null;
    /**
     * Window in milliseconds for the second back press that exits.
     */
    private final long delayMillis = 1500;
    /**
     * True between the first back press and the delayed reset, and a second press while it is set
     * finishes the activity.
     */
    private boolean exitPending = false;
    private LandingThemesFragment themesFragment;
    /**
     * Returned to the picker through isNewSlideshow, and the only assignment in this class sets it
     * to false.
     */
    boolean freshSlideshow = false;
    private boolean themeDownloaded = false;
    /**
     * The empty string means no theme, so onImagesSelected skips the download-state lookup, and
     * the create button resets it so a blank slideshow doesn't carry an earlier theme.
     */
    private String selectedThemeId = "";
    Fragment pickerFragment = null;
    /**
     * Holds only unableLoadRunnable, so onDestroy can cancel it by reference.
     */
    private final Handler handler = new Handler();
    /**
     * Sets the load-failure text and shows the check-internet view, either 3 seconds after the
     * first view creation or at once on later ones.
     */
    private final Runnable unableLoadRunnable = new Runnable() {
        @Override
        public void run() {
            unableLoad.setText("Unable to load themes");
            checkInternet.setVisibility(View.VISIBLE);
        }
    };
    /**
     * One timestamp is shared by the create button, theme taps and the shop button, so an accepted
     * tap on one also blocks the others for its window.
     */
    private long lastClickTime = 0;
    /**
     * Set while an interstitial request is in flight, so onStart doesn't start a second one.
     */
    boolean adLoading = false;
    private FragmentManager childFragmentManager;
    /**
     * Only logs, and it is observed from onResume to onPause; isAdded keeps it from acting once
     * the fragment is detached.
     */
    private void onConnectivityChanged(AppConnectivityManager.InternetState state) {
        if (state.connected && isAdded()) {
            DebugLog.log("internet1: " + state.connected);
        }
    }
    private void scheduleUnableLoadMessage() {
        handler.postDelayed(unableLoadRunnable, 3000);

    }
    private InterstitialAd interstitialAd;
    private LandingTheme selectedTheme = null;

    @Override
    public boolean isAdFree() {
        // Reads the purchase view model shared at activity scope, so a purchase made anywhere in
        // this activity counts.
        return subscriptionViewModel.isPurchased();
    }
    @Override
    public int getMaxSelectionCount() {
        // Example: an unpurchased user can pick up to 10 images, a purchased one 150.
        if(subscriptionViewModel.isPurchased()){
            return 150;
        }
        return 10;
    }
    @Override
    public boolean isNewSlideshow() {
        return freshSlideshow;
    }
    @Override
    public void onImagesSelected(
            ArrayList<String> imagePathList,
            ArrayList<Point> imageSizes
    ) {
        Log.d("LandingFragment", "onImagePathSelected: " + subscriptionViewModel.isPurchased());

        Intent intent = new Intent(getActivity(), EditPageActivity.class);
        intent.putStringArrayListExtra("selectedPaths", imagePathList);
        // For a blank slideshow the editor receives "" as the theme id, not null.
        intent.putExtra("selectedThemeID", selectedThemeId);
        if(!selectedThemeId.equals("")){
            // Reads the stored downloaded flag for the chosen theme, and the observer writes it
            // into this same intent object.
            LiveData<UserPreferences> downloadState = themeViewModel.getDownloadState(selectedThemeId);
            downloadState.observe(getViewLifecycleOwner(), new Observer<UserPreferences>() {
                @Override
                public void onChanged(UserPreferences userPreferences) {
                    themeDownloaded = userPreferences.getDownloaded();
                    intent.putExtra("IS_THEME_DOWNLOADED",themeDownloaded);
                    // Read once per pick, so observers don't pile up with each pick.
                    downloadState.removeObserver(this);
                }
            });
        }

        Log.d("AlexAdCheck", "shouldShow: " + AdConfig.shouldShowAds());
        // All three must hold (not purchased, ads allowed by config, an ad already loaded), or the
        // editor opens with no interstitial.
        if(!subscriptionViewModel.isPurchased() && AdConfig.shouldShowAds() && interstitialAd != null) {
            // Only on this branch is the editor told to pause playback, since the interstitial is
            // shown right after it starts.
            intent.putExtra("SHOULD_PAUSE_PLAYER", true);
            getActivity().startActivity(intent);
            // Shown after startActivity so the ad appears over the editor, and its dismissal loads
            // the next one.
            showInterstitialAd(getActivity());
        } else {
            intent.putExtra("SHOULD_PAUSE_PLAYER", false);
            getActivity().startActivity(intent);
        }

        // The picker stays in content_frame for 2 seconds after the editor starts and is then
        // closed through the cached child manager.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PickerLauncher.closePicker(childFragmentManager,R.id.content_frame,false);
            }
        },2000);
    }

    @Override
    public boolean shouldHideBanner() {
        return false;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public String getBannerAdId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    @Override
    public int getStartIndex() {
        return 0;
    }

    @Override
    public void showCameraFragment() {
        // The camera goes into camera_container while the picker stays in content_frame, which is
        // why onBackPressed removes the camera first.
        PickerLauncher.openCamera(getActivity(), childFragmentManager,R.id.camera_container,R.id.content_frame);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdShowMessageEvent(AdShowMessageEvent event) {

    }
    /**
     * Replaces rather than adds, so each view creation leaves a single themes fragment in the
     * container.
     */
    public void showThemesFragment(Fragment fragment){
        getChildFragmentManager().beginTransaction().replace(R.id.LandingThemesFragmentContainerView, fragment).commit();
    }

    public void openPicker() {

        // The last argument turns picker ads on only when the ad manager has ads, config enables
        // ads, and a wifi or mobile connection exists.
        PickerLauncher.openPicker(getActivity(), this, false,childFragmentManager,R.id.content_frame, adManager.isAdsAvailable() && AdConfig.isAdEnabled() && NetworkUtils.hasWifiOrMobileConnection(requireContext()));
    }
    /**
     * Returns true in every branch, so the host never runs its own back handling, and exit happens
     * here through finish.
     */
    @Override
    public boolean onBackPressed() {
        selectedTheme = null;
        // commitAllowingStateLoss lets the removal go through even after the state has been saved.
        CameraFragment cameraFragment = (CameraFragment) childFragmentManager.findFragmentById(R.id.camera_container);
        if(cameraFragment != null && cameraFragment.isVisible()){
            childFragmentManager
                    .beginTransaction()
                    .remove(cameraFragment)
                    .commitAllowingStateLoss();
            Log.d("LandingFragment", "count: if (cameraFragment != null ");

            return  true;
        }
        // content_frame must hold a PickerFragment or nothing, since the cast throws
        // ClassCastException on anything else.
        PickerFragment pickerFragment = (PickerFragment)childFragmentManager.findFragmentById(R.id.content_frame);
        if (pickerFragment != null && pickerFragment.isVisible()) {


            Log.d("LandingFragment", "count: if(pickerFragment!= null) ");

            PickerLauncher.closePicker(getChildFragmentManager(), R.id.content_frame, false);
            return true;

        } else {
            // The first press shows a toast and sets exitPending for delayMillis, and a second
            // press inside that window finishes the activity.
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(getActivity().getApplicationContext(), getContext().getResources().getString(R.string.string_message_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        exitPending = false;
                    }
                }, delayMillis);
                return true;
            } else {
                getActivity().finish();
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LandingFragment", "onCreate: callledddd!!!!!!!!!!");
        // Passes the application context, not the activity, to the singleton.
        adManager = AdManager.getInstance(getActivity().getApplicationContext());

        // Only RESULT_OK with data carrying isPurchaseSuccess=true refreshes the list, and a
        // cancel or missing data leaves it as it is.
        purchaseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Log.d("check_purchase", "onActivityResult: "+result.getResultCode());
                        // Handle the result of purchase, e.g., check if purchase was successful
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            Intent data = result.getData();
                            boolean isPurchaseSuccess = data.getBooleanExtra("isPurchaseSuccess", false);
                            if (isPurchaseSuccess) {
                                pauseThemesList();
                            }
                        }
                    }
                });

        // Scoped to this fragment, so its load-started flag outlives a recreated view.
        landingViewModel = new ViewModelProvider(this).get(LandingViewModel.class);

// Create and Get AppComponent instance
        AppComponent appComponent = ((SlideShowApplication) getActivity().getApplication())
                .appContainer
                .getAppComponent();

// Create ViewModelFactory with AppComponent
        PurchaseViewModel.PurchaseViewModelFactory factory = new PurchaseViewModel.PurchaseViewModelFactory(appComponent);

// Get ViewModel using the injected factory
        subscriptionViewModel = ViewModelProviders.of(requireActivity(),factory)
                .get(PurchaseViewModel.class);

        // Add the PurchaseViewModel as a LifecycleObserver to the fragment's lifecycle
        getLifecycle().addObserver(subscriptionViewModel.getLifecycleObserver());

        // The themes view model is scoped to this fragment and reads through a repository over the
        // shared data store.
        ThemesViewModelFactory themesFactory = new ThemesViewModelFactory(new ThemesRepository(DataStoreHolder.instance.getDataStore()));
        themeViewModel = new ViewModelProvider(this, themesFactory).get(ThemeViewModel.class);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_landing, container, false);
        ButterKnife.bind(this, root);

        // Only the first view creation waits 3 seconds before showing the failure message, and a
        // recreated view shows it at once.
        if(!landingViewModel.isLoadStarted()){
            scheduleUnableLoadMessage();
            landingViewModel.setLoadStarted(true);
        } else {
            unableLoad.setText("Unable to load themes");
            checkInternet.setVisibility(View.VISIBLE);
        }


        // Cached for the picker, camera and back handling, which all run after the view is
        // created.
        childFragmentManager = getChildFragmentManager();
        setupMenuButton();
        selectedTheme = null;
        // A new themes fragment is made on each view creation and told whether ads are enabled,
        // and it holds this listener only weakly.
        themesFragment = new LandingThemesFragment(AdConfig.isAdEnabled());
        themesFragment.setListener(new WeakReference<>(this));
        showThemesFragment(themesFragment);

        DimensionUtils2.applyFlag(92, getActivity());
        DimensionUtils2.applyFlag(2, getActivity());
        DimensionUtils2.applyDefault(getActivity());
        DimensionUtils2.applyMode(0);


        return root;
    }
    void setupMenuButton(){
        navigationIcon.setOnClickListener(v -> {
            // Handle navigation menu button click
            startActivity(new Intent(requireContext(), MenuActivity.class));
        });
    }
    /**
     * Called from the purchase result, and it does nothing until onCreateView has built the themes
     * fragment.
     */
    public void pauseThemesList() {
        if(themesFragment !=null){
            themesFragment.refreshItems();
        }

    }
    public void resumeThemesList() {
        if(themesFragment != null){
            themesFragment.refreshOnResume();
        }
    }
    @OnClick(R.id.iv_create_new)
    public void onCreteSlideShowClick() {
        // 15*1024*1024 = 15,728,640 bytes, and below that the picker is not opened.
        if(FileUtils.getAvailableStorageBytes() < 15*1024*1024){
            Toast.makeText(getActivity(),"Insufficient Storage",Toast.LENGTH_LONG).show();
            return;
        }
        Log.d("checkPermission", "Landing framg on create slideshow clicked");
        // Cleared before the debounce check, so even a rejected double tap drops any earlier
        // theme.
        selectedTheme = null;
        selectedThemeId = "";
        // Example: a tap 800 ms after the last accepted one returns here, while one at 1000 ms or
        // later goes on.
        if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {return;}
        lastClickTime = SystemClock.elapsedRealtime();
        freshSlideshow = false;
        openPicker();
    }
    @OnClick(R.id.btn_pro)
    public void onShopClick() {
        // The shop button uses a longer 1500 ms window on the same shared timestamp.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        openPurchase();
    }
    /**
     * Empty, because purchase results arrive through purchaseLauncher instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    public void onDestroy() {
        // Always clean up handlers to prevent leaks
        handler.removeCallbacks(unableLoadRunnable);
        super.onDestroy();
        getLifecycle().removeObserver(subscriptionViewModel.getLifecycleObserver());

    }

    /**
     * Requests one interstitial when ads are available and the user hasn't purchased, and the
     * result sits in interstitialAd until it is shown, fails or is dismissed.
     */
    void loadInterstitialAd() {
        if(!adManager.isAdsAvailable()){
            return;
        }
        if (!subscriptionViewModel.isPurchased() && AdConfig.shouldShowAds()) {
            try {
                interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
                adLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(
                        getActivity(),
                        interstitialAdId,
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                                Log.d("LandingFragment", "" + error.toString());
                                // Clearing both fields lets the next onStart try again.
                                interstitialAd = null;
                                adLoading = false;
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                Log.i("LandingFragment", "onAdLoaded");
                                interstitialAd = ad;
                                adLoading = false;

                                // The callback is attached at load time, so every shown ad clears
                                // the field, and a dismissal also starts the next load and posts
                                // AdDismissedEvent.
                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                        loadInterstitialAd();
                                        EventBus.getDefault().post(new AdDismissedEvent());
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                                        // A failed show drops the ad without reloading, and the
                                        // next onStart reloads because the field is null and no
                                        // load is running.
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            }
                        }
                );
            } catch (Exception e) {
                DebugLog.error("ad loading failed with exception");
            }
        }
    }

    void showInterstitialAd(Activity activity) {
        // Nothing can be shown until a load has succeeded.
        if (interstitialAd == null) {
            return;
        }
        if (AdConfig.shouldShowAds()) {
            interstitialAd.show(activity);
            // Puts the slide-up transition on the host activity.
            getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
        }
    }
    public void openPurchase(){
        Intent purchaseIntent = new Intent(getActivity(), PurchaseActivity.class);
        purchaseLauncher.launch(purchaseIntent);
        getActivity().overridePendingTransition (R.anim.bottom_up,R.anim.nothing);
    }

    @Override
    public void onThemeInfoFetched() {
        // Hides the empty-state layout once theme info arrives.
        noItemLayout.setVisibility(View.GONE);

    }

    @Override
    public void onThemeSelected(LandingTheme theme) {
        if(FileUtils.getAvailableStorageBytes() < 15*1024*1024){
            Toast.makeText(getActivity(),"Insufficient Storage",Toast.LENGTH_LONG).show();
            return;
        }

        // The theme is recorded before the debounce check, so a debounced tap still changes the
        // selection.
        selectedTheme = theme;
        selectedThemeId = theme.getId();
        if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {return;}
        lastClickTime = SystemClock.elapsedRealtime();
        openPicker();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopShowcaseLayout = (RelativeLayout) view.findViewById(R.id.shop_showcase);

    }
    @Override
    public void onResume() {
        super.onResume();

        // The fragment is the lifecycle owner, and onPause removes the observer again.
        AppConnectivityManager.getInstance().getInternetState().observe(this, this::onConnectivityChanged);
        AdConfig.resetAdState(null);
        // Cleared on each resume, so a theme chosen before leaving the screen is dropped.
        selectedTheme = null;
    }

    private PurchaseViewModel subscriptionViewModel;
    private ThemeViewModel themeViewModel;
    public void onPause() {
        super.onPause();
        // Removes every observer this fragment put on the internet state.
        AppConnectivityManager.getInstance().getInternetState().removeObservers(this);
    }
    public void onStart() {
        super.onStart();
        // Loads only when no ad is held and none is loading, so returning to the screen doesn't
        // request twice.
        if (interstitialAd == null && !adLoading) {
            loadInterstitialAd();
        }
        // Paired with unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
