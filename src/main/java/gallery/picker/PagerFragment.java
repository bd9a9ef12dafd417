/*
 * Shows one folder's images in a RecyclerView grid driven by ThumbnailAdapter. Factory.newInstance
 * fills items, selectable, position and hideNumbers on a new instance. onViewCreated then builds
 * the adapter from those fields and wires its clicks to an inner ItemSelectionListener that
 * forwards them to the PagerListener. submitImages swaps the list on the live adapter, so it may
 * run only after onViewCreated. Views found by id stay cached in viewCache until onDestroyView
 * clears it.
 */
package gallery.picker;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.LayoutIds;
import app.picker.ViewIds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import logging.DebugLog;

import media.DeviceUtils;
import media.NativeAdLoader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PagerFragment extends BaseFragment {
    public static final Factory FACTORY = new Factory((DefaultConstructorMarker)null);
    private final String TAG;
    public Map<Integer, View> viewCache;
    private ArrayList<ImageItem> items;
    private int position;
    /**
     * Stays null until setSelectedIndex is called; clicks then report folder -1, and
     * FolderPagerAdapter.refreshFragments stops at such a fragment.
     */
    private Integer selectedIndex;
    private PagerListener listener;
    private boolean selectable;
    private ItemSelectionListener callback;
    private ThumbnailAdapter adapter;
    private boolean hideNumbers;

    public PagerFragment() {
        this.TAG = "PagerFragment";
        // Numbers are hidden unless the factory or setHideNumbers says otherwise; the value
        // reaches ThumbnailAdapter only when onViewCreated builds it.
        this.hideNumbers = true;
        this.callback = (ItemSelectionListener)(new ItemSelectionListener() {
            @Override
            public void onPointsChanged(ArrayList<Point> pointList) {
                Intrinsics.checkNotNullParameter(pointList, "pointList");
                PagerListener pagerListener = PagerFragment.this.getListener();
                // Unlike onItemClicked below, a missing PagerListener here makes checkNotNull
                // throw NullPointerException instead of skipping.
                Intrinsics.checkNotNull(pagerListener);
                pagerListener.onPointsSelected(pointList);
            }

            @Override
            public void onItemClicked(int position, boolean isSelect) {
                DebugLog.log(Intrinsics.stringPlus("clicked on ", position));
                Log.e("imagepath", "fromPager:  " + position);
                PagerListener pagerListener = PagerFragment.this.getListener();
                if (pagerListener != null) {
                    Integer selectedIndex = PagerFragment.this.getSelectedIndex();
                    // The folder index comes from selectedIndex, not position, with -1 when it is
                    // unset.
                    pagerListener.onPagerItemClicked(selectedIndex == null ? -1 : selectedIndex, position, isSelect);
                }

            }
        });
        // Starts empty so onViewCreated has a list even when the factory was not used.
        this.items = new ArrayList<>();
        this.viewCache = new LinkedHashMap<>();
    }

    /**
     * These static setters let Factory set the private position and items fields.
     */
    public static final void setPosition(PagerFragment fragment, int position) {
        fragment.position = position;
    }

    public static final void setItems(PagerFragment fragment, ArrayList<ImageItem> items) {
        fragment.items = items;
    }

    public final PagerListener getListener() {
        return this.listener;
    }

    public Integer getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void submitImages(ArrayList<ImageItem> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        ThumbnailAdapter thumbnailAdapter = this.adapter;
        // adapter is null before onViewCreated, so an earlier call throws NullPointerException.
        Intrinsics.checkNotNull(thumbnailAdapter);
        thumbnailAdapter.setItems(items);
        RecyclerView.Adapter notifyingAdapter = this.adapter;
        Intrinsics.checkNotNull(notifyingAdapter);
        // Rebinds every cell, since the old and new lists are not compared.
        notifyingAdapter.notifyDataSetChanged();
    }

    public final void setSelectable(boolean z) {
        this.selectable = z;
    }

    public final void setListener(PagerListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(Integer index) {
        this.selectedIndex = index;
    }

    public final void setHideNumbers(boolean toggle) {
        this.hideNumbers = toggle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(LayoutIds.pagerFragment, container, false);
        Log.d("nativeadd", Intrinsics.stringPlus(" ", NativeAdLoader.getInstance().getNativeAd()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed view tree; clearing them stops findViewCached
        // from handing them back once a new view is created.
        this.clearViewCache();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        DebugLog.log("onSaveInstanceState");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        int recyclerViewId = ViewIds.pickerItemsRecyclerView;
        // getView() already returns the inflated root here, so findViewCached can find and cache
        // the RecyclerView.
        RecyclerView recyclerView = (RecyclerView)this.findViewCached(recyclerViewId);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "pickerItemsRecyclerView");
        FragmentActivity activity = this.getActivity();
        // The fragment must be attached to an activity, or checkNotNull throws.
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "this.activity!!");
        ArrayList<ImageItem> currentItems = this.items;
        boolean hide = this.hideNumbers;
        int folderPosition = this.position;
        // 20 is the adapter's spacing, and position becomes its pointSlot, the x value of each
        // Point recorded for a selected cell.
        this.adapter = new ThumbnailAdapter(recyclerView, activity, currentItems, 20, hide, folderPosition);
        this.adapter.setListener(this.callback);
        Log.i(this.TAG, Intrinsics.stringPlus(" onCreateView  itemSize: ", this.items.size()));
        // Same rule as ThumbnailAdapter.getColumnCount, so the span count matches the width that
        // adapter gives each cell.
        int spanCount = DeviceUtils.isTablet() ? 4 : 3;
        Context context = this.getContext();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);
        ((RecyclerView)this.findViewCached(recyclerViewId)).setAdapter(this.adapter);
        ((RecyclerView)this.findViewCached(recyclerViewId)).setLayoutManager(gridLayoutManager);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    // Looks a view up by id and caches it until clearViewCache() is called
    public View findViewCached(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                // Without a root view nothing is cached, so a lookup made before onCreateView or
                // after onDestroyView returns null.
                return null;
            }

            view = rootView.findViewById(id);
            if (view == null) {
                // Misses are not cached, so a missing id is searched again on every call.
                return null;
            }

            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Reached through the FACTORY constant; the public constructor takes an ignored marker and
     * calls the private one.
     */
    public static final class Factory {
        private Factory() {
        }

        public final PagerFragment newInstance(List<ImageItem> items, boolean selectable, int position, boolean hideNumbers) {
            Intrinsics.checkNotNullParameter(items, "items");
            PagerFragment fragment = new PagerFragment();
            // The list must be an ArrayList, or this cast throws ClassCastException; it is stored
            // without copying.
            setItems(fragment, (ArrayList<ImageItem>)items);
            fragment.setSelectable(selectable);
            setPosition(fragment, position);
            fragment.setHideNumbers(hideNumbers);
            return fragment;
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
