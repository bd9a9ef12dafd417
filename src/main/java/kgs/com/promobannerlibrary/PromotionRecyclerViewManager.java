/*
 * Builds and drives a horizontal promotion carousel around a given RecyclerView. init must run
 * first: it creates the auto scroller and reads the device width. initRecyclerView then sets a
 * horizontal LinearLayoutManager, attaches CustomPagerSnapHelper reporting to onSnapped, restores
 * the cached banners from SharedPreferences JSON and installs a PromotionAdapter over them. The
 * count listener must be set before init, and the snap listener before the first snap, because
 * both are called without null checks. Afterwards addAd and update change the adapter's list and
 * report the new item count, while lifecycle events pause and resume auto scrolling.
 */
package kgs.com.promobannerlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import logging.DebugLog;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PromotionRecyclerViewManager implements LifecycleObserver, CustomPagerSnapHelper.SnapListener {

    private static final String TAG = PromotionRecyclerViewManager.class.getName();
    public static final int TARGET_POSITION = 0;
    PromoBannerCountListener promoBannerCountListener;
    /**
     * Starts empty and is replaced when a cached list exists; the adapter receives this very
     * object.
     */
    private ArrayList<PromotionBanner> promotionBannerArrayList = new ArrayList<>();
    private RecyclerView recyclerView;
    private OrientationHelper orientationHelper;
    private LinearLayoutManager layoutManager;
    private CustomPagerSnapHelper snapHelper;
    private boolean isFirstUpdate = true;
    private AutoRecyclerScroller autoRecyclerScroller;
    private PromotionAdapter promotionAdapter;
    private int currentPosition;
    private String deviderDrawableName;
    /**
     * Pixel sizes set in init; itemWidth and deviceWidth give the centering shift in
     * startAutoScrolling.
     */
    private float itemWidth;
    private float deviderWidth;
    private int deviceWidth;
    private Activity activity;
    private boolean isPurchased;
    private boolean shouldShownativeAd;

    SnapSelectListener snapSelectListener;

    public PromotionRecyclerViewManager(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The divider is a rectangle deviderWidth pixels wide drawn between items. It is added only on
     * tablets, so phones get none.
     */
    private void addDeviderItemDecoration(String deviderDrawableName) {
        DebugLog.log("addDivider");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize((int) deviderWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL);
        itemDecoration.setDrawable(gradientDrawable);

        if (ViewUtils.isDeviceisTablet(activity))
            recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in this package, which is the
     * case isDeviderDrawableIdValid tests.
     */
    private int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    private void initRecyclerView(int itemWidth, int totalWidth, String deviderDrawableName, boolean isLayoutSqaure) {
        layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        snapHelper = new CustomPagerSnapHelper(orientationHelper, totalWidth, itemWidth, this);
        snapHelper.setSnapListener(this);
        snapHelper.attachToRecyclerView(recyclerView);

        // An empty string, the default when nothing is cached, keeps the empty list. Otherwise
        // Gson rebuilds the banners through a TypeToken, so the element type survives erasure.
        Gson gson = new Gson();
        SharedPreferences preferences = recyclerView.getContext().getSharedPreferences("BANNER_PREF", Context.MODE_PRIVATE);
        String json = preferences.getString("PROMOTIONS", "");
        if (!json.equals(""))
            promotionBannerArrayList = gson.fromJson(json, new TypeToken<List<PromotionBanner>>() {
            }.getType());
        promotionAdapter = new PromotionAdapter(recyclerView.getContext(), promotionBannerArrayList, totalWidth, itemWidth, (int) deviderWidth, isPurchased, shouldShownativeAd, isLayoutSqaure);

        // Reports the restored count before the adapter is attached, which requires
        // promoBannerCountListener to be set already.
        promoBannerCountListener.promobannercount(promotionAdapter.getItemCount());

        recyclerView.setAdapter(promotionAdapter);

        addDeviderItemDecoration(deviderDrawableName);
    }

    private void pauseAutoScrolling() {
        autoRecyclerScroller.pauseAutoScrolling();
    }

    /**
     * Jumps to the start position and tells the scroller about it. After 50 ms on a Handler for
     * the calling thread, it centers and reveals the list.
     */
    private void setInitialPositionAndStartAutoScroll(int modulatedItemCount, int initialPosCreateOddCascadingOffset) {

        layoutManager.scrollToPositionWithOffset(initialPosCreateOddCascadingOffset, 0);
        autoRecyclerScroller.setCurrentPosition(initialPosCreateOddCascadingOffset);

        new Handler().postDelayed(() -> startAutoScrolling(modulatedItemCount), 50);
    }

    private void startAutoScrolling() {
        autoRecyclerScroller.startAutoScroll();
    }

    private void startAutoScrolling(int modulatedItemCount) {
        // The shift is negative half of the space beside one item. For example, device 1080 and
        // item 800 give -140, which moves the content 140 px right so the item sits centered.
        int totalShiftingFormDeviceCenter = (int) (-(deviceWidth - itemWidth) / 2);
        recyclerView.scrollBy(totalShiftingFormDeviceCenter, 0);
        recyclerView.setAlpha(1.0f);

        // More than one item fills the full width for scrolling; a single item only wraps its
        // content.
        if (modulatedItemCount > 1) {
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        recyclerView.requestLayout();
    }

    /**
     * getPromotionBannerList returns the adapter's own list. After setNativeAd, that same
     * reference shows any placeholder inserted at index 0, while oldCount keeps the earlier size.
     */
    public void addAd(UnifiedNativeAd nativeAd) {
        List<PromotionBanner> promotionBannerList = promotionAdapter.getPromotionBannerList();
        int oldCount = promotionBannerList.size();

        Log.d("Morgan", oldCount + "1");

        promotionAdapter.setNativeAd(nativeAd, isPurchased, shouldShownativeAd);

        Log.d("Morgan", promotionBannerList.size() + "2");

        promoBannerCountListener.promobannercount(promotionAdapter.getItemCount());

        Log.d("Morgan", promotionBannerList.size() + "3");

        //list zero hole update korbo + pura list e ak botgha ad add hole update korbo
        if (promotionBannerList.size() == 1 || (oldCount == 1 && promotionBannerList.size() > 1))
            update(promotionBannerList);
    }

    public int getCurrentShowingItemCount() {
        return promotionAdapter.getPromotionBannerList().size();
    }

    public List<PromotionBanner> getPromotionList() {
        return promotionAdapter.getPromotionBannerList();
    }

    public boolean hasAd() {
        return promotionAdapter.doesAdObjectExist();
    }

    /**
     * Stores sizes and flags before initRecyclerView, because the divider and the adapter read
     * them. The RecyclerView's context must be a FragmentActivity for the width lookup.
     */
    public void init(float itemWidth, float deviderWidth, int totalWidth, String deviderDrawableName, Activity activity, boolean isPurchased, boolean shouldShownativeAd, boolean isLayoutSqaure) {
        autoRecyclerScroller = new AutoRecyclerScroller(recyclerView);
        this.deviderDrawableName = deviderDrawableName;
        this.itemWidth = itemWidth;
        this.deviderWidth = deviderWidth;
        this.activity = activity;
        this.isPurchased = isPurchased;
        this.shouldShownativeAd = shouldShownativeAd;

        deviceWidth = (int) ViewUtils.getDeviceWidth((FragmentActivity) recyclerView.getContext());
        initRecyclerView((int) itemWidth, totalWidth, deviderDrawableName, isLayoutSqaure);
    }

    public boolean isDeviderDrawableIdValid() {
        return getDrawableId(recyclerView.getContext(), deviderDrawableName) != 0;
    }

    /**
     * These run on ON_PAUSE and ON_RESUME only once this manager is added as an observer to a
     * Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseManager() {
        Log.d(TAG, "onPauseManager: ");
        pauseAutoScrolling();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeManager() {
        Log.d(TAG, "onResumeManager: ");
        startAutoScrolling();
    }

    /**
     * Remembers the snapped position and forwards it, so snapSelectListener must be set by then.
     */
    @Override
    public void onSnapped(int currentPosition) {
        Log.d(TAG, "onSnapped: ");
        this.currentPosition = currentPosition;
        snapSelectListener.setnappostion(currentPosition);
    }

    public void setPromoBannerCountListener(PromoBannerCountListener promoBannerCountListener) {
        this.promoBannerCountListener = promoBannerCountListener;
    }

    public void setSnapSelectListener(SnapSelectListener snapSelectListener) {
        this.snapSelectListener = snapSelectListener;
    }

    /**
     * The adapter adopts this list and rebinds every cell, and the new count is then reported.
     */
    public void update(List<PromotionBanner> promotionBannerList) {

        promotionAdapter.setPromotionBannerList(promotionBannerList);
        promoBannerCountListener.promobannercount(promotionAdapter.getItemCount());
        Log.d(TAG, "update: ");
    }

    public interface PromoBannerCountListener {
        void promobannercount(int promoitemcount);
    }

    public interface SnapSelectListener {
        void setnappostion(int postion);
    }

}
