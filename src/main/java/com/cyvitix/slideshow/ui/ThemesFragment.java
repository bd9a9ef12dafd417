/*
 * Hosts the theme list, sizes it to the screen and forwards events from the shared ThemeManager to
 * a weakly held ThemeEventListener. onViewCreated builds the purchase and theme view models first.
 * onActivityCreated then registers this fragment as the manager's delegate, lets the manager fill
 * the RecyclerView using purchase state, and redraws the list whenever the purchased products
 * change. On the first such pass it also selects the theme named in the constructor, or the first
 * position when no name was given.
 */
package com.cyvitix.slideshow.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.theme.ThemeManager;
import com.cyvitix.slideshow.theme.ThemeManagerDelegate;
import com.cyvitix.slideshow.theme.data.Theme;

import app.ui.binding.FragmentThemesBinding;
import repository.AppComponent;
import app.landing.BaseLandingFragment;
import app.prefs.DataStoreHolder;
import app.prefs.ThemesRepository;
import purchase.PurchaseViewModel;
import app.util.DimensionUtils2;
import viewmodel.ThemeViewModel;
import viewmodel.ThemesViewModelFactory;

import java.lang.ref.WeakReference;
import java.util.List;

public class ThemesFragment extends BaseLandingFragment implements ThemeManagerDelegate {

    /**
     * Must be set through setDelegate before ThemeManager reports any event, since each forwarding
     * method dereferences it. It is held weakly, so events are dropped once the listener has been
     * collected.
     */
    private WeakReference<ThemeEventListener> callbackRef;
    ThemeManager themeManager;
    FragmentThemesBinding binding;
    private ThemeViewModel downloadViewModel;
    /**
     * Empty means no preselection; selectTargetTheme then clicks position 0.
     */
    private String selectedThemeName = "";
    /**
     * Kept on the fragment instance rather than the view, so the automatic selection happens only
     * once per fragment even if the view is recreated.
     */
    private boolean hasAutoSelected = false;
    RecyclerView recyclerView;
    private String logTag = "ThemesFragment";
    Boolean themesReady;
    PurchaseViewModel viewModel;


    public ThemesFragment(boolean value, String theme) {
        this.themesReady=value;
        this.selectedThemeName=theme;
    }

    public ThemesFragment() {

    }

    // Fits the theme list into the space left below the square preview
    private void updateRecyclerHeight(){
        int wysheight = (int) (DimensionUtils2.getScreenHeight(requireActivity()) * 0.81);
        wysheight = wysheight - (Math.min(DimensionUtils2.dpToPx(600), DimensionUtils2.getScreenWidth(requireActivity())));
        int heightam = (DimensionUtils2.dpToPx(120));
        if(heightam>wysheight){
            heightam = wysheight;
        }else{
            int val = wysheight - heightam;
            // Extra room is added only when it exceeds half the base height, and even then only a
            // third of it is used.
            if(val>(heightam/2)) {
                heightam = heightam + (val / 3);
            }
        }
        Log.d(logTag,"setThemesRecyclerViewHeight: "+wysheight);
        final ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = heightam;
        recyclerView.setLayoutParams(params);
    }

    public Theme getDefaultTheme() {
        return ThemeManager.Companion.getInstance().getFirstTheme();
    }

    public void selectTargetTheme() {
        int themeClickPosition = 0;

        if(!TextUtils.isEmpty(selectedThemeName))
                themeClickPosition = ThemeManager.Companion.getInstance().getTargetClickPosition(selectedThemeName);

        ThemeManager.Companion.getInstance().manualclick(themeClickPosition, false);
    }

    public void clickTheme(int position) {
        ThemeManager.Companion.getInstance().manualclick(position, true);
    }

    public void setDelegate(WeakReference<ThemeEventListener> delegate) {
        this.callbackRef = delegate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        themeManager = ThemeManager.Companion.getInstance();
        // Registered before the list is shown, so selection and download events from the list
        // reach this fragment.
        themeManager.setWeakDelegate(new WeakReference<ThemeManagerDelegate>(this));

        // Relies on viewModel having been built in onViewCreated, which the fragment lifecycle
        // runs before onActivityCreated.
        themesReady = viewModel.isPurchased();

        themeManager.showThemesInContainerView(recyclerView,viewModel);
        // Bound to the view lifecycle, so the observer is removed with the view and added again
        // when the view is recreated.
        viewModel.getPurchasedProducts().observe(this.getViewLifecycleOwner(), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> event) {
                if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
            }
        });

        if (!hasAutoSelected) {
            selectTargetTheme();
            hasAutoSelected = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentThemesBinding.inflate(inflater, container, false);

        recyclerView = binding.themesRecyclerView;
        // Runs before the view is returned, so the list already has its computed height at first
        // layout.
        updateRecyclerHeight();

        return binding.getRoot();
    }

    @Override
    public void onDownloadFailed(boolean isPremium) {
        ThemeEventListener delegate = callbackRef.get();
        if (delegate != null) {
            delegate.onDownloadFailed(isPremium);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so that a purchase completed while the fragment was in the
        // background is picked up.
        themesReady = viewModel.isPurchased();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onThemeDownloaded() {
        ThemeEventListener delegate = callbackRef.get();
        if (delegate != null) {
            delegate.onThemeDownloaded();
        }
    }

    @Override
    public void onThemeSelected(Theme theme) {
        ThemeEventListener delegate = callbackRef.get();
        if (delegate != null) {
            delegate.onThemeSelected(theme);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppComponent appComponent = ((SlideShowApplication) getActivity().getApplication()).appContainer.getAppComponent();
        PurchaseViewModel.PurchaseViewModelFactory factory = new PurchaseViewModel.PurchaseViewModelFactory(
                appComponent);
        viewModel = new ViewModelProvider(this, factory).get(PurchaseViewModel.class);
        ThemesViewModelFactory factory1=new ThemesViewModelFactory(new ThemesRepository(DataStoreHolder.instance.getDataStore()));
        downloadViewModel=new ViewModelProvider(this,factory1).get(ThemeViewModel.class);
    }

    @Override
    public void updateDownloadingProgress(int progress) {
        ThemeEventListener delegate = callbackRef.get();
        if (delegate != null) {
            delegate.updateDownloadingProgress(progress);
        }
    }

    public interface ThemeEventListener {

        void onDownloadFailed(boolean isPremium);

        void onThemeDownloaded();

        void onThemeSelected(Theme theme);

        void updateDownloadingProgress(int progress);
    }
}
