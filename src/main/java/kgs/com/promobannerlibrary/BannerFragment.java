/*
 * Shows a horizontal carousel of promotion banners with a row of indicator dots, and adds a native
 * ad to it when one is available. onCreate reads the options packed by newInstance. onCreateView
 * gathers the ten dot views, starts observing PromotionViewModel and builds a
 * PromotionRecyclerViewManager, which reports the banner count and the snapped position back
 * through the two listener callbacks. Fetched promotions are saved as JSON in the BANNER_PREF
 * preferences and handed to the manager through updatePromotionList. A cached ad is added in
 * onViewCreated or setOrFetchAdToPromotionBanner, while an EventBus AdLoadedMessageEvent adds one
 * only if no ad item is listed yet.
 */
package kgs.com.promobannerlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import logging.DebugLog;

public class BannerFragment extends Fragment implements PromotionRecyclerViewManager.PromoBannerCountListener, PromotionRecyclerViewManager.SnapSelectListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Bundle key for the square-layout flag, not the flag itself; onCreate reads the flag into
     * isLayoutsquare.
     */
    private static String isSquare = "isQuare";
    private static String showDotStr = "showDot";
    /**
     * Counts the AdLoadedMessageEvents received; it is only written to the log.
     */
    public int countr = 0;
    public boolean isPurchased = false;
    public boolean isLayoutsquare = false;
    /**
     * Holds the ten dot views in layout order, so index i is the dot for banner position i; both
     * intializeSnapper and onCreateView clear it before refilling it.
     */
    public ArrayList<View> snapperList = new ArrayList<>();
    private boolean mParam1;
    /**
     * Set from the param2 argument; the exact value "reload_banner" makes updatePromotionList push
     * every list it gets to the manager.
     */
    private String reload_banner;
    RecyclerView recycler_banner;
    private PromotionViewModel promotionViewModel;
    LinearLayout snap_view_ll;
    View snapper_view1, snapper_view2, snapper_view3, snapper_view4, snapper_view5, snapper_view6, snapper_view7, snapper_view8, snapper_view9, snapper_view10;
    /**
     * One instance serves the fragment's whole life, registered in each onResume and unregistered
     * in each onPause.
     */
    InternalNetworkChangeReceiver internalNetworkChangeReceiver = new InternalNetworkChangeReceiver();
    /**
     * Banner count last passed to updateUIforsnapper; setnappostion recolours only the dots below
     * it.
     */
    int count;
    private boolean showDot;
    private PromotionRecyclerViewManager promotionRecyclerViewManager;
    /**
     * Created in onCreateView, which runs before onResume registers it.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Looks up the ten dot views under the given root and rebuilds snapperList in order; clearing
     * first keeps a repeated call from doubling the list.
     */
    private void intializeSnapper(View view) {
        snapper_view1 = view.findViewById(R.id.snapper_view1);
        snapper_view2 = view.findViewById(R.id.snapper_view2);
        snapper_view3 = view.findViewById(R.id.snapper_view3);
        snapper_view4 = view.findViewById(R.id.snapper_view4);
        snapper_view5 = view.findViewById(R.id.snapper_view5);
        snapper_view6 = view.findViewById(R.id.snapper_view6);
        snapper_view7 = view.findViewById(R.id.snapper_view7);
        snapper_view8 = view.findViewById(R.id.snapper_view8);
        snapper_view9 = view.findViewById(R.id.snapper_view9);
        snapper_view10 = view.findViewById(R.id.snapper_view10);
        snapperList.clear();
        snapperList.add(snapper_view1);
        snapperList.add(snapper_view2);
        snapperList.add(snapper_view3);
        snapperList.add(snapper_view4);
        snapperList.add(snapper_view5);
        snapperList.add(snapper_view6);
        snapperList.add(snapper_view7);
        snapperList.add(snapper_view8);
        snapperList.add(snapper_view9);
        snapperList.add(snapper_view10);
    }

    /**
     * Packs the options into the argument bundle that onCreate reads back: param1 becomes
     * isPurchased, param2 becomes reload_banner and param3 becomes the native-ad switch, along
     * with the square and dot flags.
     */
    public static BannerFragment newInstance(boolean mParam1, String reload_banner, boolean shouldShowNativeAd, boolean isSquare, boolean showDot) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", mParam1);
        args.putBoolean(ARG_PARAM3, shouldShowNativeAd);
        args.putString("param2", reload_banner);
        args.putBoolean(BannerFragment.isSquare, isSquare);
        args.putBoolean(BannerFragment.showDotStr, showDot);
        fragment.setArguments(args);
        return fragment;
    }

    private static String ARG_PARAM3 = "param3";
    /**
     * Stays true when the fragment has no arguments, and is passed to the manager's init in
     * onCreateView.
     */
    private boolean shouldShowNativeAdRemoteConfiig = true;

    public BannerFragment() {
    }


    /**
     * The list is processed only while PROMOTIONS has not been saved yet. The save below then
     * stores Gson's JSON for the list, which is never blank even for an empty list ("[]").
     * Example: the first emission is processed and saved, and a second emission finds saved text,
     * so it is stored but not passed on by this method.
     */
    private void onPromotionFetched(List<PromotionBanner> promotionBanners) {
        SharedPreferences pref = getActivity().getSharedPreferences("BANNER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getString("PROMOTIONS", "").equals("")) {
            processUpdatedPromotions(promotionBanners);
        }
        // apply writes in the background; saving after the check is what lets the first fetch
        // through.
        editor.putString("PROMOTIONS", new Gson().toJson(promotionBanners)).apply();
    }

    private void processUpdatedPromotions(List<PromotionBanner> promotionBanners) {
        // The full list goes to AppDataController before the attachment check, so it is kept even
        // when the fragment is not attached.
        AppDataController.getInstance().setPromotionBanners(promotionBanners);

        List<PromotionBanner> promotionBannerList = new ArrayList<>();
        if (promotionBanners.size() > 0) {
            promotionBannerList.add(promotionBanners.get(0));
        }

        // isAdded guards the manager call, because updatePromotionList needs the activity.
        if (isAdded()) {
            updatePromotionList(promotionBanners);
        }


    }

    private void registerBroadcastReceiverForNougat() {
        // Registered at runtime on each resume; NetworkChangeReceiver answers every connectivity
        // change with the internal broadcast that internalNetworkChangeReceiver logs.
        getActivity().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Listens for NetworkChangeReceiver.NETWORK_CHANGE_ACTION, the action that receiver
     * rebroadcasts. A registration failure is printed and ignored so that resuming continues.
     */
    private void registerReceiver() {
        try {
            IntentFilter internalFilter = new IntentFilter();
            // This literal must equal NetworkChangeReceiver.NETWORK_CHANGE_ACTION character for
            // character, or no broadcast arrives.
            internalFilter.addAction("com.example.colorsplash.promobanner.NetworkChangeReceiver");
            getActivity().registerReceiver(internalNetworkChangeReceiver, internalFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Pushes the list when the fragment was created with the reload value or when
     * AppDataController reports an update. When both hold, update runs twice with the same list,
     * and when neither holds the list is not shown.
     */
    private void updatePromotionList(List<PromotionBanner> promotionBanners) {
        if (promotionBanners == null || getActivity() == null) {
            return;
        }

        if (reload_banner.equals("reload_banner")) {
            promotionRecyclerViewManager.update(promotionBanners);
        }

        if (AppDataController.getInstance().hasPromotionsUpdate()) {
            promotionRecyclerViewManager.update(promotionBanners);
        }

    }


    /**
     * Only logs the status text that NetworkChangeReceiver puts in the intent.
     */
    class InternalNetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log("network123: " + intent.getStringExtra("status"));
        }
    }

    /**
     * Nothing is read, and EventBus is not registered, when the fragment has no arguments. The
     * flags are also copied into ConstantVariables, where PromoBannerAdManager.fetchNativeAd reads
     * shouldShowNativeAdRemoteConfig.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            isPurchased = getArguments().getBoolean(ARG_PARAM1);
            reload_banner = getArguments().getString(ARG_PARAM2);
            shouldShowNativeAdRemoteConfiig = getArguments().getBoolean(ARG_PARAM3);
            isLayoutsquare = getArguments().getBoolean(isSquare);
            showDot = getArguments().getBoolean(showDotStr);
            // Subscribes onAdreceived and onPuchasedEventFire until onDestroy.
            EventBus.getDefault().register(this);
            ConstantVariables.isPurchasedUser = isPurchased;
            ConstantVariables.shouldShowNativeAdRemoteConfig = shouldShowNativeAdRemoteConfiig;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        DebugLog.log("banner_fragment");
        ButterKnife.bind(this, view);
        recycler_banner = view.findViewById(R.id.recycler_banner);
        snap_view_ll = view.findViewById(R.id.snap_view_ll);

        // The dot row is hidden on tablets and whenever showDot is false.
        if (ViewUtils.isDeviceisTablet(getActivity()))
            snap_view_ll.setVisibility(View.GONE);

        if (!showDot) {
            snap_view_ll.setVisibility(View.GONE);

        }

        snapper_view1 = view.findViewById(R.id.snapper_view1);
        snapper_view2 = view.findViewById(R.id.snapper_view2);
        snapper_view3 = view.findViewById(R.id.snapper_view3);
        snapper_view4 = view.findViewById(R.id.snapper_view4);
        snapper_view5 = view.findViewById(R.id.snapper_view5);
        snapper_view6 = view.findViewById(R.id.snapper_view6);
        snapper_view7 = view.findViewById(R.id.snapper_view7);
        snapper_view8 = view.findViewById(R.id.snapper_view8);
        snapper_view9 = view.findViewById(R.id.snapper_view9);
        snapper_view10 = view.findViewById(R.id.snapper_view10);

        snapperList.clear();
        snapperList.add(snapper_view1);
        snapperList.add(snapper_view2);
        snapperList.add(snapper_view3);
        snapperList.add(snapper_view4);
        snapperList.add(snapper_view5);
        snapperList.add(snapper_view6);
        snapperList.add(snapper_view7);
        snapperList.add(snapper_view8);
        snapperList.add(snapper_view9);
        snapperList.add(snapper_view10);
        // Must exist before onResume registers it.
        networkChangeReceiver = new NetworkChangeReceiver();
        // It is fine to start observing before the manager is built below, because LiveData
        // delivers to a view-lifecycle observer only once that lifecycle has started, after
        // onCreateView returns.
        fetchpromobanner();


        // The item width is 92 percent and the divider is 1 percent on tablets or 2 on phones,
        // both converted to pixels by ViewUtils.
        int itemWidth = (int) ViewUtils.getPixelForPercentage(92, getActivity());
        int devider = (int) ViewUtils.getPixelForPercentage(ViewUtils.isDeviceisTablet(getActivity()) ? 1 : 2, getActivity());
        int width = ViewUtils.getDeviceWidth(getActivity()) - (ViewUtils.dpToPx(0));
        Log.d("screen_size", ": " + width + "itemwidth: " + itemWidth + "devider: " + devider);
        promotionRecyclerViewManager = new PromotionRecyclerViewManager(recycler_banner);

        promotionRecyclerViewManager.setPromoBannerCountListener(this);

        promotionRecyclerViewManager.setSnapSelectListener(this);

        promotionRecyclerViewManager.init(itemWidth, devider, width, "promo_divider", getActivity(), isPurchased, shouldShowNativeAdRemoteConfiig, isLayoutsquare);
        // The manager receives the view's lifecycle events, not the fragment's.
        getViewLifecycleOwner().getLifecycle().addObserver(promotionRecyclerViewManager);

        new BannerItemEvent(0);
        return view;
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each ad load that PromoBannerAdManager posts. It adds the
     * manager's cached ad rather than the one in the event, which is the same object because the
     * manager sets its field before posting. It skips the add when an ad item is already listed,
     * so repeated loads do not stack ads, and it scrolls back to position 0 after 2000 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdreceived(PromoBannerAdManager.AdLoadedMessageEvent adLoadedMessageEvent) {


        countr += 1;
        Log.d("testAd", "nativeAd in Eventbus" + adLoadedMessageEvent + " " + doesAdObjectExist() + " " + countr);
        if (!doesAdObjectExist()) {
            promotionRecyclerViewManager.addAd(PromoBannerAdManager.getInstance().getNativeAd());
            // new Handler() binds to the current thread's looper, which is the main one here
            // because of ThreadMode.MAIN.
            new Handler().postDelayed(() -> recycler_banner.smoothScrollToPosition(0), 2000);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Both receivers are registered on each resume and released in onPause, so they are active
        // only while the fragment is resumed.
        registerReceiver();
        registerBroadcastReceiverForNougat();
    }

    @Override
    public void onPause() {
        // The three calls share one try, so an exception in an earlier call skips the rest;
        // super.onPause still runs after the catch.
        try {
            getActivity().unregisterReceiver(internalNetworkChangeReceiver);
            getActivity().unregisterReceiver(networkChangeReceiver);
            promotionRecyclerViewManager.onPauseManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPuchasedEventFire(PurchaseEvents purchaseEvents) {
        ConstantVariables.isPurchasedUser = true;

    }

    /**
     * Host-supplied callback, stored by setLoadNativeADD.
     */
    public LoadNativeADD loadNativeADD;

    public void setLoadNativeADD(LoadNativeADD loadNativeADD) {
        this.loadNativeADD = loadNativeADD;
    }

    public interface LoadNativeADD {
        void shownativeadAnimation();
    }

    /**
     * Runs after onCreateView, so the manager already exists. A cached ad is added without the
     * duplicate check that onAdreceived uses, and the list scrolls to position 0 after 1000 ms.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d("BannerFragment", "dev--> onViewCreated: ");
        if (PromoBannerAdManager.getInstance().getNativeAd() != null) {
            Log.d("BannerFragment", "dev-->  if (PromoBannerAdManager.getInstance().getNativeAd() != null) {");
            promotionRecyclerViewManager.addAd(PromoBannerAdManager.getInstance().getNativeAd());
            new Handler().postDelayed(() -> recycler_banner.smoothScrollToPosition(0), 1000);
        }
    }


    /**
     * Adds the cached ad, if one exists, the same way onViewCreated does. It starts no fetch and
     * needs onCreateView to have built the manager.
     */
    public void setOrFetchAdToPromotionBanner(Context context) {
        DebugLog.log("nativeAd in fragment 1");
        if (PromoBannerAdManager.getInstance().getNativeAd() != null) {
            Log.d("qammm", PromoBannerAdManager.getInstance().getNativeAd() + "");
            promotionRecyclerViewManager.addAd(PromoBannerAdManager.getInstance().getNativeAd());
            new Handler().postDelayed(() -> recycler_banner.smoothScrollToPosition(0), 1000);

        }
    }

    /**
     * An item with action type 101 marks an ad in the manager's list; the scan stops at the first
     * one and returns false for an empty list.
     */
    public boolean doesAdObjectExist() {
        boolean isValueFound = false;
        for (PromotionBanner promotionBanner : promotionRecyclerViewManager.getPromotionList()) {
            if (promotionBanner.getActionType() == 101) {
                isValueFound = true;
                break;
            }
        }
        return isValueFound;
    }

    /**
     * Shows the first count dots and leaves the others as they are. Example: count 3 makes dots 0,
     * 1 and 2 visible. The stored count bounds later setnappostion calls.
     */
    private void updateUIforsnapper(int count) {

        if (ViewUtils.isDeviceisTablet(getActivity()))
            return;

        this.count = count;
        for (int i = 0; i < count; i++) {
            if (snapperList.size() > 0) {
                snapperList.get(i).setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * The ViewModel is scoped to this fragment, and the observer follows the view's lifecycle.
     */
    public void fetchpromobanner() {
        promotionViewModel = ViewModelProviders.of(this).get(PromotionViewModel.class);
        promotionViewModel.getPromotionList().observe(getViewLifecycleOwner(), promotionBanners -> {
            onPromotionFetched(promotionBanners);
        });
    }

    /**
     * Called by the manager with the banner count; on phones it reveals that many dots.
     */
    @Override
    public void promobannercount(int count1) {
        Log.d("nativeban", count1 + " ");
        if (!ViewUtils.isDeviceisTablet(getActivity()))
            updateUIforsnapper(count1);
    }

    /**
     * Marks dot value as active and the other shown dots as inactive. Example: with count 4, value
     * 2 makes dot 2 active and dots 0, 1 and 3 inactive. Value 4 fails 5 <= 4, so nothing changes,
     * and a negative value passes and leaves all shown dots inactive.
     */
    @Override
    public void setnappostion(int value) {
        if (ViewUtils.isDeviceisTablet(getActivity()))
            return;

        if (value + 1 <= count && snapperList.size() != 0) {
            for (int i = 0; i < count; i++) {
                if (i == value)
                    snapperList.get(i).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_active));
                else
                    snapperList.get(i).setBackground(getActivity().getResources().getDrawable(R.drawable.dot_inactive));
            }
        }

    }
}
