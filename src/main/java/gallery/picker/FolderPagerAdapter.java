/*
 * Feeds a ViewPager one PagerFragment per folder through FragmentPagerAdapter. tabItems gives each
 * position's name, and pageMap maps that name to the folder's images, so the two must agree:
 * getCount uses the map's size while getItem indexes tabItems. updateData swaps both collections.
 * refreshFragments then pushes the new lists into the PagerFragments the FragmentManager already
 * holds, because FragmentPagerAdapter reattaches an existing fragment instead of calling getItem
 * again.
 */
package gallery.picker;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.DebugLog;

import kotlin.jvm.internal.Intrinsics;

import tabstrip.TabItem;

public final class FolderPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TabItem> tabItems;
    private final String TAG = "PagerAdapter";
    private PagerListener listener;
    private FragmentManager fragmentManager;
    private Map<String, ? extends List<ImageItem>> pageMap;
    private boolean multiSelect;
    private boolean hideNumbers;

    public FolderPagerAdapter(ArrayList<TabItem> tabItems, FragmentManager fragmentManager, Map<String, ? extends List<ImageItem>> pageMap, boolean multiSelect, boolean hideNumbers) {
        super(fragmentManager);
        Intrinsics.checkNotNullParameter(tabItems, "tabItems");
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(pageMap, "pageMap");
        this.tabItems = tabItems;
        this.fragmentManager = fragmentManager;
        this.pageMap = pageMap;
        this.multiSelect = multiSelect;
        this.hideNumbers = hideNumbers;
        DebugLog.log(Intrinsics.stringPlus("size of map: ", pageMap.size()));
    }

    private PagerFragment createFragment(int folderPosition, List<ImageItem> images) {
        Log.d("folderPosition", "PagerAdapter -> " + folderPosition);
        // The listener is copied when the page is built, so setListener has to run before the
        // pager creates pages; fragments made earlier keep the old, possibly null, one. The
        // fragment's position and its selectedIndex both get the folder position.
        PagerFragment pagerFragment = PagerFragment.FACTORY.newInstance((List)images, this.multiSelect, folderPosition, this.hideNumbers);
        pagerFragment.setSelectedIndex(folderPosition);
        pagerFragment.setListener(this.listener);
        return pagerFragment;
    }

    @Override
    public int getCount() {
        DebugLog.log(Intrinsics.stringPlus("getCount called ", pageMap.size()));
        return pageMap.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        // Answering POSITION_NONE for every object makes the ViewPager drop and re-instantiate all
        // pages on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        String tabName = this.tabItems.get(position).getName();
        List images = (List) pageMap.get(tabName);
        // A tab name missing from pageMap makes checkNotNull throw NullPointerException here.
        Intrinsics.checkNotNull(images);
        DebugLog.log("number of images for " + tabName + "  in " + images.size());
        return this.createFragment(position, images);
    }

    @Override
    public long getItemId(int position) {
        // The id is the page index, so FragmentPagerAdapter finds the page's earlier fragment by
        // its tag.
        return (long) position;
    }

    public final void refreshFragments() {
        Log.i("picker-->", " refreshFragmentsItems");
        // Every fragment in the manager is visited, not only this adapter's pages, and only
        // PagerFragment instances are refreshed.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof PagerFragment) {
                PagerFragment pagerFragment = (PagerFragment) fragment;
                Integer selectedIndex = pagerFragment.getSelectedIndex();
                if (selectedIndex == null) {
                    // A null selectedIndex returns from the whole method, so fragments after it in
                    // the list are left unrefreshed.
                    return;
                }

                int curPage = selectedIndex;
                ArrayList displacedImages = new ArrayList();
                // An index at or past the end of tabItems keeps the empty list, so a page whose
                // tab disappeared is cleared.
                if (curPage < this.tabItems.size()) {
                    String tabName = this.tabItems.get(curPage).getName();
                    DebugLog.log(Intrinsics.stringPlus("force item refresh for ", tabName));
                    List pageImages = (List) pageMap.get(tabName);
                    Intrinsics.checkNotNull(pageImages);
                    // The folder's list is handed over as the same object, so pageMap's lists must
                    // be ArrayList instances or this cast throws ClassCastException.
                    displacedImages = (ArrayList) pageImages;
                }

                Log.i("picker-->", Intrinsics.stringPlus(" fragmentName: ", fragment.getClass().getName()));
                // submitImages needs the fragment's adapter, which exists only after that
                // fragment's onViewCreated.
                pagerFragment.submitImages(displacedImages);
            }
        }

    }

    public final void updateData(ArrayList<TabItem> tabItems, Map<String, ? extends List<ImageItem>> pageMap) {
        Intrinsics.checkNotNullParameter(tabItems, "tabItems");
        Intrinsics.checkNotNullParameter(pageMap, "pageMap");
        boolean changed = true ^ this.pageMap.equals(pageMap);
        // The new data is stored before notifyDataSetChanged so that getCount and getItem read it
        // during the rebuild; changed only feeds the log.
        this.pageMap = pageMap;
        this.tabItems = tabItems;
        Log.d("PickerCheck70", Intrinsics.stringPlus("tabItems not same: ", changed));
        notifyDataSetChanged();
        this.refreshFragments();
    }

    public final void setListener(PagerListener listener) {
        this.listener = listener;
    }
}
