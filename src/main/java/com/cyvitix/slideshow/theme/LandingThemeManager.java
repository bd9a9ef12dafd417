/*
 * Fetches landing themes from the LandingThemes node of the Firebase Realtime Database, turns them
 * into recycler view items and shows them through a LandingThemesRecyclerViewAdapter, optionally
 * with one loaded native ad placed among them. The flow is init, then prepareLandingThemes, whose
 * listener fills landingThemeList and publishes it through themeData. showThemesInContainerView
 * observes themeData, maps each theme to an item and calls updateItemInRecyclerView, which builds
 * itemListWithAd for the adapter. One static instance is shared, so every caller sees the same
 * lists, ad and view models. A newly loaded ad or a purchase change rebuilds that same list again.
 */
package com.cyvitix.slideshow.theme;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdConfig;

import purchase.PurchaseViewModel;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.ktx.DatabaseKt;
import com.google.firebase.ktx.Firebase;
import com.cyvitix.slideshow.theme.data.LandingTheme;
import com.cyvitix.slideshow.theme.ui.LandingItemDelegate;
import com.cyvitix.slideshow.theme.ui.LandingThemeItemWithNativeAd;
import com.cyvitix.slideshow.theme.ui.LandingThemeRecyclerViewItem;
import com.cyvitix.slideshow.theme.ui.LandingThemeRecyclerViewOnlineItem;
import com.cyvitix.slideshow.theme.ui.LandingThemesRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import viewmodel.ThemeViewModel;

public final class LandingThemeManager {
    public static final Companion Companion = new Companion();
    /**
     * Created once when the class loads and returned by every getInstance call.
     */
    private static final LandingThemeManager instance = new LandingThemeManager();
    private final String TAG;
    /**
     * Overwritten by every getInstance call, and refreshThemeItemsOnResume passes it to
     * loadNativeAd as the ad loader's context.
     */
    public Activity activity;
    private Context context;
    private ValueEventListener themeEventListener;
    /**
     * True from the start of an ad request until the ad loads or fails, which blocks a second
     * concurrent request.
     */
    private boolean isLoadingNativeAd;
    /**
     * The loaded native ad placed in the list, cleared once the user has purchased.
     */
    private NativeAd nativeAd;
    private PurchaseViewModel purchaseViewModel;
    /**
     * Comes from init, and when it is false no ad entries are inserted even if an ad is loaded.
     */
    private boolean shouldShowNativeAd;
    private ThemeViewModel themeViewModel;
    private LandingThemesRecyclerViewAdapter themesRecyclerViewAdapter;
    private LifecycleOwner viewLifecycleOwner;
    /**
     * Held weakly, so the static instance does not keep the delegate or the recycler view
     * reachable.
     */
    private WeakReference<LandingThemeManagerDelegate> weakDelegate;
    private WeakReference<RecyclerView> weakRecyclerView;
    /**
     * Published with the same landingThemeList instance on every fetch, so observers always
     * receive that one list object.
     */
    private final MutableLiveData<ArrayList<LandingTheme>> themeData = new MutableLiveData<>();
    private final ArrayList<LandingTheme> landingThemeList = new ArrayList<>();
    /**
     * Mapped themes in fetch order, without ads, and the source from which itemListWithAd is
     * built.
     */
    private ArrayList<LandingThemeRecyclerViewItem> recyclerViewItems = new ArrayList<>();
    /**
     * Themes plus ad entries in display order; it is handed to the adapter, and the item delegate
     * reads it by adapter position.
     */
    private ArrayList<LandingThemeItemWithNativeAd> itemListWithAd = new ArrayList<>();
    /**
     * Holds one removal for each download-state observer added during the last themeData update,
     * and these are run and cleared before the next update adds new observers.
     */
    private final ArrayList<Runnable> downloadStateObserverRemovals = new ArrayList<>();

    /**
     * Realtime Database value listener that is called with the node's current contents and again
     * after each change.
     */
    private final class LandingThemesListener implements ValueEventListener {
        LandingThemesListener() {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled read only logs, leaving the list, themeData and the delegate untouched.
            Log.d(LandingThemeManager.this.TAG, "onDataChange: " + LandingThemeManager.this.getLandingThemeList().size());
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Log.d(LandingThemeManager.this.TAG, "onDataChange: paisi");
            // A missing node leaves the previous list in place, and nothing is published and the
            // delegate is not notified.
            if (dataSnapshot.exists()) {
                // Cleared in place because themeData and its observers share this list object.
                LandingThemeManager.this.getLandingThemeList().clear();
                Log.d(LandingThemeManager.this.TAG, "onDataChange: snapshot exists");
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    try {
                        LandingTheme landingTheme = child.getValue(LandingTheme.class);
                        if (landingTheme != null) {
                            Log.d(LandingThemeManager.this.TAG, "onDataChange: " + landingTheme.getId());
                            LandingThemeManager.this.getLandingThemeList().add(landingTheme);
                        }
                    } catch (Exception ignored) {
                        // entries that can't be mapped to a LandingTheme are skipped
                    }
                }
                // setValue delivers synchronously to active observers, such as the one in
                // showThemesInContainerView, so items are rebuilt before the delegate hears of the
                // fetch.
                LandingThemeManager.this.getThemeData().setValue(LandingThemeManager.this.getLandingThemeList());
                // The delegate is told only if one is set and is still reachable.
                WeakReference<LandingThemeManagerDelegate> weakDelegate = LandingThemeManager.this.getWeakDelegate();
                if (weakDelegate != null) {
                    LandingThemeManagerDelegate landingThemeManagerDelegate = weakDelegate.get();
                    if (landingThemeManagerDelegate != null) {
                        landingThemeManagerDelegate.onThemeInfoFetched();
                    }
                }
                Log.d(LandingThemeManager.this.TAG, "onDataChange: " + LandingThemeManager.this.getLandingThemeList().size());
            }
        }
    }

    public LandingThemeManager() {
        this.TAG = "LandingThemeManager";
    }

    /**
     * Builds the adapter together with an item delegate that turns adapter positions into entries
     * of itemListWithAd.
     */
    private final LandingThemesRecyclerViewAdapter getLandingThemeRecyclerViewAdapter(Context context, PurchaseViewModel purchaseViewModel) {
        LandingItemDelegate landingItemDelegate = new LandingItemDelegate() {
            @Override
            public boolean isItemDownloadable(int i) {
                // Looks up the entry at adapter position i. An ad entry carries a null theme item,
                // so requireNonNull throws NullPointerException for it, and an out-of-range i
                // throws from get.
                ArrayList<LandingThemeItemWithNativeAd> itemListWithAd = LandingThemeManager.this.getItemListWithAd();
                LandingThemeRecyclerViewItem landingThemeRecyclerViewItem = null;
                LandingThemeItemWithNativeAd landingThemeItemWithNativeAd = itemListWithAd != null ? itemListWithAd.get(i) : null;
                if (landingThemeItemWithNativeAd != null) {
                    landingThemeRecyclerViewItem = landingThemeItemWithNativeAd.getThemeItem();
                }
                Objects.requireNonNull(landingThemeRecyclerViewItem);
                Log.d("DevThemeDownloadCheck", "Manager index: " + i + "   " + landingThemeRecyclerViewItem.getDownloadAble());
                return landingThemeRecyclerViewItem.getDownloadAble();
            }

            // Uses the same position lookup and the same null rule as isItemDownloadable, but
            // returns the purchasable flag.
            @Override
            public boolean isItemPurchasable(int i) {
                ArrayList<LandingThemeItemWithNativeAd> itemListWithAd = LandingThemeManager.this.getItemListWithAd();
                LandingThemeRecyclerViewItem landingThemeRecyclerViewItem = null;
                LandingThemeItemWithNativeAd landingThemeItemWithNativeAd = itemListWithAd != null ? itemListWithAd.get(i) : null;
                if (landingThemeItemWithNativeAd != null) {
                    landingThemeRecyclerViewItem = landingThemeItemWithNativeAd.getThemeItem();
                }
                Objects.requireNonNull(landingThemeRecyclerViewItem);
                return landingThemeRecyclerViewItem.getPurchaseAble();
            }

            @Override
            public void onItemSelected(int i) {
                ArrayList<LandingThemeItemWithNativeAd> itemListWithAd = LandingThemeManager.this.getItemListWithAd();
                LandingThemeRecyclerViewItem landingThemeRecyclerViewItem = null;
                LandingThemeItemWithNativeAd landingThemeItemWithNativeAd = itemListWithAd != null ? itemListWithAd.get(i) : null;
                if (landingThemeItemWithNativeAd != null) {
                    landingThemeRecyclerViewItem = landingThemeItemWithNativeAd.getThemeItem();
                }
                // Builds a fresh LandingTheme from the item's fields and hands it to the delegate,
                // and when no delegate is reachable the tap is ignored.
                WeakReference<LandingThemeManagerDelegate> weakDelegate = LandingThemeManager.this.getWeakDelegate();
                if (weakDelegate != null) {
                    LandingThemeManagerDelegate landingThemeManagerDelegate = weakDelegate.get();
                    if (landingThemeManagerDelegate != null) {
                        Objects.requireNonNull(landingThemeRecyclerViewItem);
                        landingThemeManagerDelegate.onLandingThemeSelected(new LandingTheme(landingThemeRecyclerViewItem.getId(), landingThemeRecyclerViewItem.getName(), landingThemeRecyclerViewItem.getThumbPath(), landingThemeRecyclerViewItem.getGifPath(), landingThemeRecyclerViewItem.getPurchaseAble(), landingThemeRecyclerViewItem.getDownloadAble()));
                    }
                }
            }
        };
        // The adapter receives the view model set in init, or null if init has not run.
        ThemeViewModel themeViewModel = this.themeViewModel;
        LandingThemesRecyclerViewAdapter landingThemesRecyclerViewAdapter = new LandingThemesRecyclerViewAdapter(purchaseViewModel, themeViewModel);
        landingThemesRecyclerViewAdapter.setItemDelegate(landingItemDelegate);
        return landingThemesRecyclerViewAdapter;
    }

    /**
     * Copies the theme's fields into an online item at call time, so later changes to the theme's
     * flags do not reach the item.
     */
    private final LandingThemeRecyclerViewItem mapToThemeRecyclerViewItem(LandingTheme landingTheme, Context context) {
        String id = landingTheme.getId();
        String name = landingTheme.getName();
        String thumbUrl = landingTheme.getThumbUrl();
        String gifUrl = landingTheme.getGifUrl();
        boolean downloadable = landingTheme.getDownloadable();
        boolean purchasable = landingTheme.getPurchasable();
        return new LandingThemeRecyclerViewOnlineItem(id, name, thumbUrl, gifUrl, downloadable, purchasable);
    }

    /**
     * Returns true only while a recycler view given to showThemesInContainerView has not been
     * collected and still has a context.
     */
    private final boolean shouldRefreshAdapter() {
        WeakReference<RecyclerView> weakReference = this.weakRecyclerView;
        if (weakReference == null) {
            return false;
        }
        RecyclerView recyclerView = weakReference.get();
        return (recyclerView != null ? recyclerView.getContext() : null) != null;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final ArrayList<LandingThemeItemWithNativeAd> getItemListWithAd() {
        return this.itemListWithAd;
    }

    public final ArrayList<LandingTheme> getLandingThemeList() {
        return this.landingThemeList;
    }

    public final NativeAd getNativeAd() {
        return this.nativeAd;
    }

    public final PurchaseViewModel getPurchaseViewModel() {
        return this.purchaseViewModel;
    }

    public final ArrayList<LandingThemeRecyclerViewItem> getRecyclerViewItems() {
        return this.recyclerViewItems;
    }

    public final MutableLiveData<ArrayList<LandingTheme>> getThemeData() {
        return this.themeData;
    }

    public final LandingThemesRecyclerViewAdapter getThemesRecyclerViewAdapter() {
        return this.themesRecyclerViewAdapter;
    }

    public final LifecycleOwner getViewLifecycleOwner() {
        return this.viewLifecycleOwner;
    }

    public final WeakReference<LandingThemeManagerDelegate> getWeakDelegate() {
        return this.weakDelegate;
    }

    /**
     * Must run before prepareLandingThemes, which throws without a context, and before
     * showThemesInContainerView, which needs the lifecycle owner and the theme view model.
     */
    public final void init(Context context, ThemeViewModel themeViewModel, LifecycleOwner viewLifecycleOwner, PurchaseViewModel purchaseViewModel, boolean shouldShowNativeAd) {
        this.context = context;
        this.themeViewModel = themeViewModel;
        this.viewLifecycleOwner = viewLifecycleOwner;
        this.purchaseViewModel = purchaseViewModel;
        this.shouldShowNativeAd = shouldShowNativeAd;
    }

    public final boolean isLoadingNativeAd() {
        return this.isLoadingNativeAd;
    }

    public final void loadNativeAd(Activity activity) {
        // Nothing is requested when AdConfig reports ads are off or when a request is already in
        // flight.
        if (AdConfig.getInstance(activity.getApplicationContext()).shouldShowAds() && !this.isLoadingNativeAd) {
            this.isLoadingNativeAd = true;
            // Video in the native ad starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    Log.d("DevTheemeCount", "NativeAdLoaded");
                    // The ad is stored and the flag cleared before the rebuild, so
                    // updateItemInRecyclerView can place the new ad in the list.
                    LandingThemeManager.this.setNativeAd(ad);
                    LandingThemeManager.this.setLoadingNativeAd(false);
                    LandingThemeManager.this.updateItemInRecyclerView(true);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // On failure only the flag is reset, so a later call, for example from
                    // refreshThemeItemsOnResume, can try again.
                    LandingThemeManager.this.setLoadingNativeAd(false);
                }
            }).withNativeAdOptions(nativeAdOptions);
            AdLoader adLoader = adLoaderBuilder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Results arrive later in LandingThemesListener, so the size logged at the end reflects
     * whatever an earlier fetch left in the list.
     */
    public final void prepareLandingThemes() {
        Log.d("isPurchased", "ThemeManger prepareTheme");
        if (this.context != null) {
            // Reads the LandingThemes child of the default database root.
            DatabaseReference reference = DatabaseKt.getDatabase(Firebase.INSTANCE).getReference().child("LandingThemes");
            Log.d(this.TAG, "prepareLandingThemes: " + reference);
            // Each call replaces the previously registered listener, which is kept in
            // themeEventListener.
            if (this.themeEventListener != null) {
                reference.removeEventListener(this.themeEventListener);
            }
            ValueEventListener addValueEventListener = reference.addValueEventListener(new LandingThemesListener());
            this.themeEventListener = addValueEventListener;
            Log.d(this.TAG, "prepareLandingThemes: " + this.landingThemeList.size());
            return;
        }
        // Reached only when init has not supplied a context.
        throw new NullPointerException("Context is null. Call initWithContext() first");
    }

    /**
     * With no purchase view model nothing happens; otherwise exactly one of the three branches
     * runs, chosen in the order of the checks.
     */
    public final void refreshThemeItemsOnResume() {
        PurchaseViewModel purchaseViewModel = this.purchaseViewModel;
        if (purchaseViewModel != null) {
            // A new purchase while an ad is in the list drops the ad and rebuilds through
            // refreshAllItems, with z set to false.
            if (purchaseViewModel.isPurchased() && this.nativeAd != null) {
                this.nativeAd = null;
                updateItemInRecyclerView(false);
            } else if (!purchaseViewModel.isPurchased() && this.nativeAd == null && !this.isLoadingNativeAd) {
                // When the user has not purchased, no ad is held and no request is pending, it
                // requests one, and the ad's arrival then rebuilds the list.
                loadNativeAd(getActivity());
            } else {
                // Every other case leaves the list as it is and lets the adapter refresh its own
                // items.
                LandingThemesRecyclerViewAdapter landingThemesRecyclerViewAdapter = this.themesRecyclerViewAdapter;
                if (landingThemesRecyclerViewAdapter != null) {
                    landingThemesRecyclerViewAdapter.refreshThemeItemsOnResume();
                }
            }
        }
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void setItemListWithAd(ArrayList<LandingThemeItemWithNativeAd> itemListWithAd) {
        this.itemListWithAd = itemListWithAd;
    }

    public final void setLoadingNativeAd(boolean isLoadingNativeAd) {
        this.isLoadingNativeAd = isLoadingNativeAd;
    }

    public final void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public final void setPurchaseViewModel(PurchaseViewModel purchaseViewModel) {
        this.purchaseViewModel = purchaseViewModel;
    }

    public final void setRecyclerViewItems(ArrayList<LandingThemeRecyclerViewItem> recyclerViewItems) {
        this.recyclerViewItems = recyclerViewItems;
    }

    public final void setThemesRecyclerViewAdapter(LandingThemesRecyclerViewAdapter themesRecyclerViewAdapter) {
        this.themesRecyclerViewAdapter = themesRecyclerViewAdapter;
    }

    public final void setViewLifecycleOwner(LifecycleOwner viewLifecycleOwner) {
        this.viewLifecycleOwner = viewLifecycleOwner;
    }

    public final void setWeakDelegate(WeakReference<LandingThemeManagerDelegate> weakDelegate) {
        this.weakDelegate = weakDelegate;
    }

    /**
     * Requires a non-null purchaseViewModel and a lifecycle owner from init, or requireNonNull
     * throws, and each call creates and attaches a new adapter.
     */
    public final void showThemesInContainerView(RecyclerView recyclerView, PurchaseViewModel purchaseViewModel) {
        this.weakRecyclerView = new WeakReference<>(recyclerView);
        Context context = this.context;
        Objects.requireNonNull(purchaseViewModel);
        this.themesRecyclerViewAdapter = getLandingThemeRecyclerViewAdapter(context, purchaseViewModel);
        LandingThemesRecyclerViewAdapter landingThemesRecyclerViewAdapter = this.themesRecyclerViewAdapter;
        Objects.requireNonNull(landingThemesRecyclerViewAdapter);
        recyclerView.setAdapter(landingThemesRecyclerViewAdapter);
        MutableLiveData<ArrayList<LandingTheme>> mutableLiveData = this.themeData;
        LifecycleOwner lifecycleOwner = this.viewLifecycleOwner;
        Objects.requireNonNull(lifecycleOwner);
        // Observation follows the view lifecycle, and if themeData already holds a list it is
        // delivered once the owner is active, so a fetch that finished earlier is still shown.
        mutableLiveData.observe(lifecycleOwner, landingThemes -> {
            Log.d("check_data", "showThemesInContainerView: " + landingThemes.size());
            for (Runnable removal : LandingThemeManager.this.downloadStateObserverRemovals) {
                removal.run();
            }
            LandingThemeManager.this.downloadStateObserverRemovals.clear();
            // Rebuilt from scratch so the items match the latest list, in the same order.
            ArrayList<LandingThemeRecyclerViewItem> items = new ArrayList<>(landingThemes.size());
            for (LandingTheme landingTheme : landingThemes) {
                // getDownloadState is keyed by theme id, and its values go to
                // DownloadStateObserver as UserPreferences.
                ThemeViewModel themeViewModel = LandingThemeManager.this.themeViewModel;
                // keeps the theme's downloadable flag in sync with its stored download state
                androidx.lifecycle.LiveData themeLiveData = themeViewModel.getDownloadState(landingTheme.getId());
                LifecycleOwner themeLifecycleOwner = LandingThemeManager.this.getViewLifecycleOwner();
                Objects.requireNonNull(themeLifecycleOwner);
                // The observer is attached before mapping. An already available download state can
                // therefore adjust the flag before the item copies it. Observers from the previous
                // update are removed first.
                DownloadStateObserver downloadStateObserver = new DownloadStateObserver(landingTheme, landingTheme);
                themeLiveData.observe(themeLifecycleOwner, downloadStateObserver);
                // The removal captures this LiveData and this observer, so the next update
                // detaches exactly this pair.
                LandingThemeManager.this.downloadStateObserverRemovals.add(() -> themeLiveData.removeObserver(downloadStateObserver));
                items.add(LandingThemeManager.this.mapToThemeRecyclerViewItem(landingTheme, LandingThemeManager.this.context));
            }
            // Replaces the previous item list before the rebuild reads it.
            LandingThemeManager.this.setRecyclerViewItems(items);
            Log.d("check_data", "showThemesInContainerView: " + LandingThemeManager.this.getRecyclerViewItems().size());
            // Uses setLandingThemeRecyclerViewItemList rather than refreshAllItems.
            LandingThemeManager.this.updateItemInRecyclerView(true);
        });
    }

    /**
     * Rebuilds itemListWithAd from recyclerViewItems with ad entries inserted, then hands it to
     * the adapter: z true calls setLandingThemeRecyclerViewItemList and z false calls
     * refreshAllItems. It does nothing before items exist or before an adapter is attached.
     */
    public final void updateItemInRecyclerView(boolean z) {
        Log.d("DevPurchaseFix", "soft: " + z);
        if (!this.recyclerViewItems.isEmpty() && this.themesRecyclerViewAdapter != null) {
            PurchaseViewModel purchaseViewModel = this.purchaseViewModel;
            boolean isPurchased = false;
            if (purchaseViewModel != null && purchaseViewModel.isPurchased()) {
                isPurchased = true;
            }
            // A purchase removes the ad here too, so a purchased user gets no ad entries even if
            // an ad had loaded.
            if (isPurchased) {
                this.nativeAd = null;
            }
            // Refilled in place, and because the item delegate reads this list by position it sees
            // the rebuilt order at once.
            this.itemListWithAd.clear();
            int i = -1;
            // the ad goes after the third theme and, in longer lists, once more near the end
            int secondAdIndex = -1;
            // Lists of seven or more themes get a second slot at size minus 2, or at size minus 3
            // for even sizes, so sizes 7, 8, 9 and 10 give 5, 5, 7 and 7.
            if (this.recyclerViewItems.size() > 6) {
                secondAdIndex = this.recyclerViewItems.size() - 2;
                if (this.recyclerViewItems.size() % 2 == 0) {
                    secondAdIndex = this.recyclerViewItems.size() - 3;
                }
            }
            for (LandingThemeRecyclerViewItem landingThemeRecyclerViewItem : this.recyclerViewItems) {
                i++;
                // An ad goes before the theme at index i. With 10 themes and an ad, ads land
                // before themes 3 and 7, so itemListWithAd holds 12 entries with ads at positions
                // 3 and 8, while lists of three or fewer themes get no ad.
                if ((i == 3 || i == secondAdIndex) && this.nativeAd != null && this.shouldShowNativeAd) {
                    // Ad entries take ids such as ad3 and carry a null theme item.
                    this.itemListWithAd.add(new LandingThemeItemWithNativeAd("ad" + i, null, this.nativeAd));
                }
                // Theme entries reuse the theme id and carry no ad.
                this.itemListWithAd.add(new LandingThemeItemWithNativeAd(this.recyclerViewItems.get(i).getId(), this.recyclerViewItems.get(i), null));
            }
            if (z) {
                LandingThemesRecyclerViewAdapter landingThemesRecyclerViewAdapter = this.themesRecyclerViewAdapter;
                Objects.requireNonNull(landingThemesRecyclerViewAdapter);
                landingThemesRecyclerViewAdapter.setLandingThemeRecyclerViewItemList(this.itemListWithAd);
                return;
            }
            Objects.requireNonNull(this.themesRecyclerViewAdapter);
            this.themesRecyclerViewAdapter.refreshAllItems(this.itemListWithAd);
        }
    }

    /**
     * Static shortcut to Companion.getInstance.
     */
    public static LandingThemeManager getInstance(Activity activity) {
        return Companion.getInstance(activity);
    }

    public static final class Companion {
        private Companion() {
        }

        public final LandingThemeManager getInstance(Activity activity) {
            // Each call overwrites the stored activity on the one shared instance before returning
            // it.
            LandingThemeManager.instance.setActivity(activity);
            return LandingThemeManager.instance;
        }
    }
}
