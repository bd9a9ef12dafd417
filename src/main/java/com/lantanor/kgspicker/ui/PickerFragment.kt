/*
 * Shows the device's images grouped by folder in a ViewPager, with a matching tab strip and a
 * horizontal strip of the images picked so far, and renders an optional native ad. After
 * onCreateView starts the ad load, onViewCreated wires the lists and buttons and then calls
 * checkPermissionAndLoad. That method does a full load, which builds a new pager adapter; a soft
 * refresh, which updates the existing adapter and drops picks whose images are gone; or a
 * permission request. One pick is kept in several places that must stay in step:
 * selectedImagesByGroup, selectedPoints, SelectedImages.selectionList, and PickerSelection's
 * ordered paths and map, which the Done button counts. Factory.create sets the limits and ad flags
 * before the fragment is attached.
 */
package com.lantanor.kgspicker.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.lantanor.kgspicker.kgsnavigationtabstrip.CenterLayoutManager
import com.makeramen.roundedimageview.RoundedImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcaster

import gallery.picker.FolderPagerAdapter
import gallery.picker.GalleryCallback
import gallery.picker.ImageItem
import gallery.picker.ItemListener
import gallery.picker.PagerListener
import gallery.SelectedItemsAdapter

import app.picker.LayoutIds
import app.picker.PermissionHelper
import app.picker.PermissionMessageIds
import app.picker.PickerLauncher
import app.picker.ViewIds

import media.DeviceUtils
import media.NativeAdListener
import media.NativeAdLoader
import media.PhotoGrouper

import utils.SelectedImages
import selection.PickerSelection
import data.ImageValidator
import tabstrip.TabItem
import tabstrip.TabstripAdapter
import permissions.PermissionCallback
import permissions.PermissionRequester
import logging.DebugLog

/**
 * Acts as the Dexter listener for the camera permission requested in openCamera, and as the
 * NativeAdLoader listener that receives loaded ads.
 */
class PickerFragment :
    Fragment(),
    PermissionListener,
    NativeAdListener {

    /**
     * Ad shown by updateNativeAd; when it is null, both ad views are hidden. The purchase
     * broadcast clears it.
     */
    private var nativeAd: NativeAd? = null

    /**
     * Shared by both camera buttons. It is reset on every tap, even an ignored one, so taps under
     * 1000 ms apart keep extending the wait.
     */
    private var lastClickTime = 0L
    /**
     * Set when updateNativeAd cannot reach its views yet, so that onResume renders or hides the ad
     * later.
     */
    private var pendingAdRefresh = false
    /**
     * Ad unit passed to NativeAdLoader in onCreateView; set through Factory.create.
     */
    private var nativeAdId: String = ""

    private var rootView: View? = null
    private var callbacks: GalleryCallback? = null
    private var currentPage: Int = 0
    private var imageCount: HashMap<String, Int>? = null
    /**
     * Assigned only by loadImagesAndReload, so the empty branch of refreshImages relies on an
     * earlier full load.
     */
    private lateinit var pagerAdapter: FolderPagerAdapter
    /**
     * Created in setupSelectedList from onViewCreated. Both load paths call notifyDataSetChanged
     * on it, so they must run after that.
     */
    private lateinit var selectedItemsAdapter: SelectedItemsAdapter
    private var adsEnabled: Boolean = true
    private var shouldPass: Boolean = true
    private val tag: String = "PickerFragment"
    /**
     * Folder name to images, in the grouper's key order. The last key becomes tab 0. It starts
     * empty, so hasGroupedImages stays false until the first non-empty load.
     */
    private var groupedImages: Map<String, List<ImageItem>>? = HashMap()

    /**
     * The shown code only ever inserts the key "All Photos", so in practice this holds one list in
     * the order images were tapped.
     */
    private val selectedImagesByGroup = LinkedHashMap<String, ArrayList<ImageItem>>()
    private var adsRemoved: Boolean = false

    /**
     * Cap on selected plus captured images that openCamera enforces. The purchase broadcast raises
     * it to DeviceUtils.defaultSize.
     */
    private var maxImages: Int = 10
    private var maxSelection: Int = 0
    private var requestCode: Int = 1122

    /**
     * Hides ads, and is passed to FolderPagerAdapter with the value it has when createPagerAdapter
     * runs.
     */
    private var purchased: Boolean = false
    /**
     * Done is enabled only when PickerSelection's map holds at least this many entries.
     */
    private var minSelection: Int = 2

    /**
     * Registered in onResume for the local "purchase_broadcast" action and unregistered in
     * onDestroy. It lifts the limit, marks the purchase both here and in PickerSelection, and
     * drops the ad, so the updateNativeAd call takes its null branch and hides the ad views.
     */
    private val imageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            maxImages = DeviceUtils.defaultSize
            purchased = true
            PickerSelection.setPurchased(true)
            nativeAd = null
            updateNativeAd()

        }
    }

    /**
     * The same instance is installed as the tab RecyclerView's adapter, so the casts of that
     * adapter elsewhere resolve to this object.
     */
    private val tabstripAdapter = TabstripAdapter(ArrayList())
    /**
     * Tab list whose indexes match pager pages. Callers use a pager position directly as an index
     * into it.
     */
    private val folders = ArrayList<TabItem>()
    private var cameraEnabled: Boolean = true
    /**
     * One (folder index, item index) pair per pick, kept parallel to SelectedImages.selectionList.
     * updateFolderSelection reads both lists with the same index i.
     */
    private val selectedPoints = ArrayList<Point>()
    private var showAds: Boolean = false

    /**
     * Tapping an image in the strip removes that image from every group list and from the strip,
     * then updates the Done label and redraws the pager pages.
     */
    private fun setupSelectedList() {
        selectedItemsAdapter = SelectedItemsAdapter(ArrayList())
        selectedItemsAdapter.setListener(object : ItemListener {
            override fun onItemSelected(item: ImageItem) {
                selectedImagesByGroup.forEach {
                    it.value.remove(item)
                }
                selectedItemsAdapter.removeItem(item)
                updateDoneButton()
                (requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter as FolderPagerAdapter).refreshFragments()
            }
        })
        // The strip scrolls horizontally from left to right.
        requireView().findViewById<RecyclerView>(ViewIds.selectedRecyclerView).adapter = selectedItemsAdapter
        requireView().findViewById<RecyclerView>(ViewIds.selectedRecyclerView).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun setupTabstrip() {
        // A tab tap animates the pager to that page and highlights the tab. The pager's
        // onPageSelected then selects the same tab again.
        tabstripAdapter.setListener(object : TabstripAdapter.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                requireView().findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(position, true)
                getFolderAdapter().selectTab(position)
            }
        })
        requireView().findViewById<RecyclerView>(ViewIds.tabstripRecyclerView).layoutManager =
            CenterLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.tabstripRecyclerView).adapter = tabstripAdapter
    }

    /**
     * Asks for storage permission. On grant it runs a full load, which builds the pager adapter; a
     * refusal is only logged.
     */
    private fun requestPermission() {
        val callback = object : PermissionCallback {
            override fun permissionGranted() {
                DebugLog.info("Permission granted")

                loadImagesAndReload()
            }

            override fun permissionRefused() {
                DebugLog.error("Permission refused")
            }
        }
        PermissionRequester.requestPermissions(activity, PickerLauncher.getStoragePermission(), callback)
    }

    /**
     * Builds the pager adapter with the child fragment manager. Its listener sends removed points
     * to onPointsRemoved and taps to onItemSelected, storing the tap's shouldPass flag first. The
     * caller installs the result on the ViewPager.
     */
    private fun createPagerAdapter(
        folders: ArrayList<TabItem>,
        groupedImages: Map<String, List<ImageItem>>
    ): FolderPagerAdapter {
        val pagerListener = object : PagerListener {
            override fun onPointsSelected(pointList: ArrayList<Point>) {
                onPointsRemoved(pointList)
            }

            override fun onPagerItemClicked(position: Int, positionInAdapter: Int, shouldPass: Boolean) {
                this@PickerFragment.shouldPass = shouldPass
                Log.d(tag, "shouldPass: $shouldPass")
                onItemSelected(position, positionInAdapter)
            }


        }
        Log.d("ImageCaptureTest", " outer onItemSelected")
        return FolderPagerAdapter(
            folders,
            childFragmentManager,
            groupedImages,
            purchased,
            false
        ).apply {
            setListener(pagerListener)
        }
    }

    /**
     * Maps the flattened picks to their paths, keeping pick order.
     */
    private fun getAllImagePaths(): ArrayList<String> {
        return getAllSelectedImages()
            .map { it.path }
            .toCollection(ArrayList())
    }

    /**
     * Joins the group lists in map insertion order. The group key is not read.
     */
    private fun getAllSelectedImages(): ArrayList<ImageItem> {

        val all = ArrayList<ImageItem>()
        Log.d("selectedImagesByGroup", " selectedImagesByGroup   8")
        for ((group, items) in selectedImagesByGroup) {
            all.addAll(items)
        }
        return all
    }

    /**
     * A null map and an empty map both count as not loaded.
     */
    private fun hasGroupedImages(): Boolean =
        groupedImages?.isNotEmpty() == true

    /**
     * Runs the same hand-off as the Done button but skips its minSelection and debounce checks.
     * The paths sent come from PickerSelection, not from selectedImagesByGroup.
     */
    fun confirmSelection() {
        Log.d(tag, "tomas---> passselection: ${PickerSelection.getSelectedPaths().size}")

        selectedItemsAdapter.notifyDataSetChanged()
        // Passes PickerSelection's ordered paths and the selectedPoints list itself, not a copy.
        callbacks?.onImagesPicked(
            PickerSelection.getSelectedPaths(),
            selectedPoints
        )

        Log.e("imagepath", "fragment:  ${getAllImagePaths()}")
    }

    /**
     * Renumbers PickerSelection's map from PickerSelection's ordered paths, starting at 1 and
     * giving a repeated path its first number only. For example, paths [a, b, a, c] give a=1, b=2,
     * c=3.
     */
    private fun syncSelectionMap(selectionMap: HashMap<String, Int>) {
        PickerSelection.getSelectedImagesMap().clear()

        var index = 0

        for (path in PickerSelection.getSelectedPaths()) {
            if (!PickerSelection.getSelectedImagesMap().containsKey(path)) {
                PickerSelection.getSelectedImagesMap()[path] = ++index
            }
        }
    }

    /**
     * Removes the path from the map and every copy of it from the ordered list, keeping the rest
     * in order. For example, [a, b, a, c] without a becomes [b, c]. Numbers left in the map stay
     * stale until syncSelectionMap runs.
     */
    private fun removeImagePath(path: String) {
        PickerSelection.getSelectedImagesMap().remove(path)

        val newOrder = mutableListOf<String>()

        for (p in PickerSelection.getSelectedPaths()) {
            if (p != path) {
                newOrder.add(p)
            }
        }

        PickerSelection.getSelectedPaths().clear()
        PickerSelection.getSelectedPaths().addAll(newOrder)
    }

    fun updateNativeAd() {
        // Set first so that every early return below leaves a retry for onResume.
        pendingAdRefresh = true

        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return

        val view = this.view ?: return

        if (view.findViewById<LinearLayout?>(ViewIds.adContainer) == null ||
            view.findViewById<View?>(ViewIds.adLayout) == null
        ) {
            return
        }

        // Cleared only once both ad views exist.
        pendingAdRefresh = false

        val ad = nativeAd

        if (ad != null) {
            Log.d(tag, "  if (ad != null) true ")
            // With an ad present, a purchase or disabled ads still hides both ad views.
            if (purchased || !adsEnabled) {
                Log.d(tag, "  if (ad != null) true ")
                view.findViewById<View>(ViewIds.adLayout).visibility = View.GONE
                view.findViewById<LinearLayout>(ViewIds.adContainer).visibility = View.GONE
                return
            }
            // Only the container is made visible here; adLayout keeps whatever visibility it had.
            view.findViewById<LinearLayout>(ViewIds.adContainer).visibility = View.VISIBLE

            view.findViewById<TextView>(ViewIds.adHeadline).text = ad.headline
            view.findViewById<Button>(ViewIds.adCallToAction).text = ad.callToAction
            view.findViewById<TextView>(ViewIds.adBody).text = ad.body

            val icon = ad.icon
            if (icon != null) {
               view.findViewById<RoundedImageView>(ViewIds.adIcon).setImageDrawable(icon.drawable)
            }

            // Media and call-to-action views are attached to the NativeAdView before setNativeAd,
            // so the ad is registered with them bound.
            view.findViewById<NativeAdView>(ViewIds.nativeAdView).mediaView =
                view.findViewById<MediaView>(ViewIds.adMediaView)
            view.findViewById<NativeAdView>(ViewIds.nativeAdView).callToActionView =
                view.findViewById<RelativeLayout>(ViewIds.adCallToActionLayout)

            ad.images.size

           view.findViewById<NativeAdView>(ViewIds.nativeAdView).setNativeAd(ad)

        } else {
            view.findViewById<LinearLayout>(ViewIds.adContainer).visibility = View.GONE
            view.findViewById<View>(ViewIds.adLayout).visibility = View.GONE
        }
    }

    /**
     * Re-maps stored pick coordinates after a capture changes the folder order, then reloads and
     * jumps to tab 0. The camera tab is the first tab named "camera" in any case, or index 1 if
     * none is found. For non-zero x, a folder before the camera shifts up one and the camera
     * folder becomes 1. Then picks in folders 0 and 1 move down by cameraPosition. Example with
     * the camera at 3 and cameraPosition 1: (2,5) becomes (3,5), (3,4) becomes (1,5), (0,7)
     * becomes (0,8), and (5,1) is unchanged.
     */
    fun updateFolderSelection(cameraPosition: Int) {
        val selectionMapSize = SelectedImages.selectionList.size
        var cameraFolderIndex: Int = 1

        var cameraIndex = 0
        var foundCamera = false

        for (i in folders.indices) {
            val folderName = folders[i].name.lowercase()
            Log.d("FolderName", "Not Select: $folderName")
            if (folders[i].name.lowercase() == "camera") {
                foundCamera = true
                cameraIndex = i
                break
            }
        }

        if (!foundCamera) {
            cameraIndex = 1
        }

        cameraFolderIndex = cameraIndex
        Log.d("cameraFolderIndex", "Not Select: $cameraFolderIndex")

        // Both lists must have at least selectionMapSize entries in the same order, or the
        // parallel indexing fails.
        for (i in 0 until selectionMapSize) {
            if (SelectedImages.selectionList.get(i).x != 0) {
                if (SelectedImages.selectionList.get(i).x < cameraFolderIndex) {
                    Log.d(
                        "AppUtils.selectionList",
                        "-> folder: ${SelectedImages.selectionList.get(i).x} " + "image: ${SelectedImages.selectionList.get(i).y}"
                    )
                    SelectedImages.selectionList.get(i).x++
                    selectedPoints.get(i).x++
                } else if (SelectedImages.selectionList.get(i).x == cameraFolderIndex) {
                    SelectedImages.selectionList.get(i).x = 1
                    selectedPoints.get(i).x = 1
                }
            }
        }

        loadImagesAndReload()

        requireView().findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(0, false)
        tabstripAdapter.highlightTab(0)
        requireView().findViewById<RecyclerView>(ViewIds.tabstripRecyclerView).scrollToPosition(0)

        var cameraIn = 2

        // Reading folders[1] needs at least two tabs after the reload.
        if (folders[1].name.lowercase() == "camera") {
            cameraIn = 1
        }
        Log.d("AppUtils.selectionList", "folder Name: ${folders[1].name} cameraIndex: $cameraIn")
        Log.d("AppUtils.selectionList", " size: $selectionMapSize")

        for (i in 0 until selectionMapSize) {
            if (selectedPoints[i].x == 0 || selectedPoints[i].x == 1) {
                selectedPoints[i].y += cameraPosition
            }
        }

        for (i in 0 until selectionMapSize) {
            if (SelectedImages.selectionList.get(i).x == 0 || SelectedImages.selectionList.get(i).x == 1) {
                SelectedImages.selectionList.get(i).y += cameraPosition
            }
        }

        Log.d(
            "AppUtils.selectionList",
            " size: $selectedPoints     ${SelectedImages.selectionList}"
        )
    }

    /**
     * With minSelection 2, one pick shows "(1) Done", disabled and in the translucent form of the
     * same color (alpha 66 in #AARRGGBB form). Two picks show "(2) Done", enabled.
     */
    fun updateDoneButton() {
        val selectedCount = PickerSelection.getSelectedImagesMap().size

        if (selectedCount > 0) {
            requireView().findViewById<TextView>(ViewIds.doneButton).text = "(${selectedCount}) Done"

        } else {
            requireView().findViewById<TextView>(ViewIds.doneButton).text = "Done"
        }
        if (PickerSelection.getSelectedImagesMap().size >= minSelection) {
            requireView().findViewById<TextView>(ViewIds.doneButton).isEnabled = true
            requireView().findViewById<TextView>(ViewIds.doneButton).setTextColor(Color.parseColor("#3EC2C7"))
        } else {
            requireView().findViewById<TextView>(ViewIds.doneButton).isEnabled = false
            requireView().findViewById<TextView>(ViewIds.doneButton).setTextColor(Color.parseColor("#663EC2C7"))
        }
    }

    /**
     * Soft refresh: rescans images but keeps the existing pager adapter, prunes picks whose images
     * vanished, rebuilds the tabs and reselects the previously selected tab by name. It returns
     * early without an activity or a selected tab.
     */
    fun refreshImages() {

        Log.d("MiraPickerCheck55", "onCheckLoadedImagesAndSoftRefresh")

        val context: Context = (activity?.applicationContext ?: return)

        val tabstripAdapter = requireView().findViewById<RecyclerView>(ViewIds.tabstripRecyclerView)
            .adapter as TabstripAdapter

        val currentTab = tabstripAdapter.getSelectedTab() ?: return


        val imageValidator = ImageValidator.loadImages(context)
        val allImagePaths = imageValidator.imagePaths

        imageCount = imageValidator.imageCounts
        Log.d(tag, " imagePaths size: ${allImagePaths.size}")


        if (allImagePaths.size > 0) {
            Log.d(tag, " picker: not empty  checkLoadedImagesAndSoftRefresh ")
            requireView().findViewById<RelativeLayout>(ViewIds.emptyLayout).visibility = View.GONE
            groupedImages = PhotoGrouper.groupByFolder(allImagePaths)
            Log.d("selectedImagesByGroup", " selectedImagesByGroup   1")


            // For each image that no longer exists, the path is removed from PickerSelection's
            // order, the map is renumbered, and the path is dropped from the selected files.
            for ((group, list) in selectedImagesByGroup) {
                Log.d("MiraPickerCheck", "group: $group" + "size: ${list.size}")
                val filteredList = mutableListOf<ImageItem>()

                for (item in list) {

                    // Items of a group that is no longer present are kept
                    val exists =
                        groupedImages!![group]?.contains(item) != false

                    if (exists) {
                        filteredList.add(item)
                    } else {
                        Log.d("MiraPickerCheck", "removed: ${item.path}")
                        removeImagePath(item.path)
                        PickerSelection.getSelectedImagesMap().let { selectionMap ->
                            syncSelectionMap(selectionMap)
                            PickerSelection.getSelectedFiles().remove(item.path)
                        }
                    }
                }


                // The list is refilled in place, so the map keeps the same list objects and no
                // entry changes while the map is being iterated.
                list.clear()
                list.addAll(filteredList)
                Log.d("MiraPickerCheck", "group: $group" + "  size: ${list.size}")
            }

            folders.clear()


            selectedItemsAdapter.notifyDataSetChanged()

            val groupedImages = groupedImages!!

            // Keys [A, B, All Photos] give A at position 1 and B at position 2. Inserting the last
            // key at index 0 with position 0 then yields [All Photos 0, A 1, B 2], so each
            // position equals its list index.
            for (i in 0 until groupedImages.size) {
                val name = groupedImages.keys.toList()[i]

                if (name != "All Photos") folders += TabItem(name, i + 1)
            }
            folders.add(0, TabItem(groupedImages.keys.toList()[groupedImages.size - 1], 0))


            (requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter as FolderPagerAdapter).updateData(
                getFolders(), groupedImages
            )

            tabstripAdapter.setTabs(folders)
            selectedItemsAdapter.setItems(getAllSelectedImages())
            // The position of the tab with the same name is used as both the tab and page index.
            // If no name matches, the pager falls back to 0.
            var selectedIndex = 0
            for (item in folders) {

                if (item.name.contentEquals(currentTab.name)) {
                    selectedIndex = item.position
                }
            }

            if (selectedIndex >= 0) {
                tabstripAdapter.selectTab(selectedIndex)
                requireView().findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(selectedIndex, false)
            }

        } else {
            // No images: the map and tabs are emptied and pushed into the existing adapter, and
            // the empty layout is shown.
            groupedImages.let { map ->
                val mutableGroupedImages = map as MutableMap
                mutableGroupedImages.clear()
            }
            folders.clear()
            pagerAdapter.updateData(folders, groupedImages!!)
            requireView().findViewById<RelativeLayout>(ViewIds.emptyLayout).visibility = View.VISIBLE
        }

        // Runs last, so the label reflects the picks left after pruning.
        updateDoneButton()
    }

    fun checkPermissionAndLoad() {
        if (PermissionRequester.hasPermissions(
                activity,
                PickerLauncher.getStoragePermission()
            )
        ) {

            // A full load runs when there is no adapter yet or no folders were found; otherwise
            // the cheaper soft refresh runs.
            if (requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter == null || !hasGroupedImages()) loadImagesAndReload() else refreshImages()
        } else {
            requestPermission()
        }
    }

    /**
     * Returns the live list rather than a copy, so the pager adapter receives the same object that
     * later loads clear and refill.
     */
    fun getFolders(): ArrayList<TabItem> = folders

    fun getFolderAdapter(): TabstripAdapter = tabstripAdapter

    /**
     * Removes each point from both coordinate lists, relying on Point equality by x and y. It then
     * resolves the image from the point's folder and index and removes it from the "All Photos"
     * picks. The return inside forEach exits the whole method, so a folder name missing from
     * groupedImages also skips the remaining points and the strip refresh.
     */
    fun onPointsRemoved(pointList: ArrayList<Point>) {
        updateDoneButton()

        pointList.forEach { point ->
            selectedPoints.remove(point)
            SelectedImages.selectionList?.remove(point)

            val groupName = folders[point.x].name

            if (!groupedImages!!.containsKey(groupName)) return

            val item = groupedImages!!.getValue(groupName)[point.y]



            selectedImagesByGroup["All Photos"]?.remove(item)
        }
        selectedItemsAdapter.setItems(getAllSelectedImages())
        (requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter as FolderPagerAdapter).refreshFragments()
    }

    /**
     * Adds the tapped image once; ImageItem equality decides duplicates. The same Point is
     * appended to selectedPoints and SelectedImages.selectionList so the two stay parallel. A
     * negative position or an unknown folder name is ignored.
     */
    fun onItemSelected(position: Int, positionInAdapter: Int) {

        updateDoneButton()

        val groupName = folders[position].name

        if (!groupedImages!!.containsKey(groupName)) return


        val imageListSize = groupedImages!!.getValue(groupName)
        Log.i(
            "tomas-->",
            "  positionInAdapter clickedPosition: $positionInAdapter groupName: $groupName imageListSize: ${imageListSize.size}"
        )


        if (positionInAdapter < 0 || positionInAdapter > imageListSize.size) {
            Log.i("tomas-->", "  clickedItemPosition < 0 || clickedItemPosition > images.size")
            return
        }
        val item = imageListSize[positionInAdapter]


        if (!selectedImagesByGroup.containsKey("All Photos")) {
            selectedImagesByGroup["All Photos"] = arrayListOf()
        }


        val list = selectedImagesByGroup["All Photos"]!!

        if (!list.contains(item)) {
            selectedImagesByGroup["All Photos"]!!.add(item)
            selectedPoints.add(Point(position, positionInAdapter))
            SelectedImages.selectionList?.add(Point(position, positionInAdapter))
        }
        selectedItemsAdapter.setItems(getAllSelectedImages())


        (requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter as FolderPagerAdapter).refreshFragments()

    }

    /**
     * Full load: rescans images, rebuilds the tabs and installs a new pager adapter. It does not
     * prune existing picks. It needs the view and the strip adapter from onViewCreated.
     */
    fun loadImagesAndReload() {

        Log.d("MiraPickerCheck55", "on oadImagesAndReloadItems")

        val context: Context = (activity?.applicationContext ?: return)
        val imageValidator = ImageValidator.loadImages(context)
        val allImagePaths = imageValidator.imagePaths

        imageCount = imageValidator.imageCounts

        Log.d("ImageCaptureTest", " loadImagesAndReloadItems   ${allImagePaths.size}")


        if (allImagePaths.size > 0) {
            Log.d(tag, " picker: not empty loadImagesAndReloadItems")
            requireView().findViewById<RelativeLayout>(ViewIds.emptyLayout).visibility = View.GONE
            groupedImages = PhotoGrouper.groupByFolder(allImagePaths)

            folders.clear()
            selectedItemsAdapter.notifyDataSetChanged()

            val groupedImages = groupedImages!!

            for (i in 0 until groupedImages.size) {
                val name = groupedImages.keys.toList()[i]

                if (name != "All Photos") folders += TabItem(name, i + 1)
            }
            folders.add(0, TabItem(groupedImages.keys.toList()[groupedImages.size - 1], 0))
            pagerAdapter = createPagerAdapter(folders, groupedImages)
            requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter = pagerAdapter
            pagerAdapter.notifyDataSetChanged()
            // This is the tabstripAdapter field that setupTabstrip installed.
            requireView().findViewById<RecyclerView>(ViewIds.tabstripRecyclerView).adapter.let { adapter ->
                val mutableAdapter = adapter as TabstripAdapter
                mutableAdapter.setTabs(folders)
            }

        } else {
            Log.d(tag, " picker: empty loadImagesAndReloadItems")
            requireView().findViewById<RelativeLayout>(ViewIds.emptyLayout).visibility = View.VISIBLE
        }
    }

    fun openCamera() {

        // For example, with maxImages 10, eight selected plus two captured reaches the limit. At
        // the default limit a toast is shown; otherwise a custom intent goes out through the
        // activity's global sendBroadcast, not the local broadcaster.
        if (PickerSelection.getSelectedImagesMap().keys.size + PickerSelection.getCapturedCount() >= maxImages) {

            if (maxImages == DeviceUtils.defaultSize) Toast.makeText(
                context,
                "Reached maximum selection limit",
                Toast.LENGTH_SHORT
            ).show()
            else {
                val intent = Intent()
                intent.action = "com.SlideshowApplication.CUSTOM_INTENT"
                activity!!.sendBroadcast(intent)
            }

        } else
            Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(this)
                .onSameThread()
                .withErrorListener { error: DexterError? ->
                    Log.e(
                        "Lenno",
                        "error"
                    )
                }
                .check()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is only logged; nothing is read from data.
        super.onActivityResult(requestCode, resultCode, data)

        DebugLog.info("taken image path: $data")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(LayoutIds.fragmentPicker, container, false)
        // Registers on the shared loader each time a view is created, so the latest fragment view
        // receives loaded ads.
        NativeAdLoader.getInstance().setListener(this)

        Log.d("MiraAdCheck5", "purchase: $purchased" + "   show: $adsEnabled")

        if (!purchased && adsEnabled) {
            NativeAdLoader.getInstance().load(activity, nativeAdId)
        } else {
            // No load is started, so onResume runs updateNativeAd, which hides the ad views while
            // nativeAd is null.
            pendingAdRefresh = true
        }

        return rootView
    }

    override fun onDestroy() {
        // Pairs with the registration in onResume.
        LocalBroadcaster.getInstance(requireContext()).unregisterReceiver(imageReceiver)

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Any exception while rendering is discarded; the ad stays stored in nativeAd.
        try {
            this.nativeAd = nativeAd
            updateNativeAd()
        } catch (_: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("pickertest", "I am in onPause")
        Log.d("checkLife", "I m in Pause...")
    }

    /**
     * Shows a dialog pointing the user to the permission settings.
     */
    override fun onPermissionDenied(response: PermissionDeniedResponse) {

        Log.d(tag, "tomas---> manageCamera()   grantResults[0] == PackageManager.PERMISSION_GRANTED  false ")
        Log.d("permisson", "permission_denyed")
        PermissionHelper.showPermissionDeniedDialog(
            activity,
            PermissionMessageIds.permissionSettingsLabel
        )

    }

    /**
     * Reached after the camera permission check in openCamera. It hides the permission layout,
     * soft-refreshes and tells callbacks the permission was granted.
     */
    override fun onPermissionGranted(response: PermissionGrantedResponse) {
        requireView().findViewById<RelativeLayout>(ViewIds.permissionLayout).visibility = View.INVISIBLE

        refreshImages()
        dismissCallback()
    }

    override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken?) {
        // Continues straight to the system prompt without showing a rationale.
        token?.continuePermissionRequest()
    }

    override fun onResume() {
        super.onResume()
        Log.d("MiraPickerCheck55", "on Resume")
        // Clears PickerSelection's busy flag on each return to the screen.
        PickerSelection.setBusy(false)

        // A soft refresh runs only after a full load, picking up images added while the screen was
        // away.
        if (requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter != null && hasGroupedImages()) refreshImages()

        LocalBroadcaster.getInstance(requireContext())
            .registerReceiver(imageReceiver, IntentFilter("purchase_broadcast"))

        if (purchased || !adsEnabled) {
            requireView().findViewById<LinearLayout>(ViewIds.adContainer).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.adLayout).visibility = View.GONE
        }
        // Renders or hides an ad that arrived, or was skipped, before the views were ready.
        if (pendingAdRefresh) {
            updateNativeAd()
            pendingAdRefresh = false
        }

    }

    override fun onStop() {
        Log.d("MiraPickerCheck55", "on Stop")
        super.onStop()
    }


    /**
     * The strip and tab adapters are set up before checkPermissionAndLoad, because both load paths
     * use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(ViewIds.doneButton).visibility = View.VISIBLE
        setupSelectedList()
        setupTabstrip()

        requireView().findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {}

            // Keeps the tab strip highlighted and scrolled to whichever page the user swipes to.
            override fun onPageSelected(position: Int) {
                (requireView().findViewById<RecyclerView>(ViewIds.tabstripRecyclerView)
                    .adapter as TabstripAdapter).selectTab(
                    position
                )
                requireView().findViewById<RecyclerView>(ViewIds.tabstripRecyclerView).smoothScrollToPosition(position)
                Log.d("imagepath", "fromPageSelect:  $position")

                currentPage = position

            }
        })

        requireView().findViewById<Button>(ViewIds.permissionButton).setOnClickListener {
            requestPermission()

        }

        // A local variable, so each created view gets its own debounce. Unlike the camera buttons,
        // it is updated only when a tap is accepted.
        var lastDoneClickTime = 0L
        requireView().findViewById<TextView>(ViewIds.doneButton).setOnClickListener {
            Log.d(tag, "tomas---> done.setOnClickListener")
            // A second tap within 1500 ms is ignored.
            if (SystemClock.elapsedRealtime() - lastDoneClickTime < 1500L) {
                return@setOnClickListener
            }

            lastDoneClickTime = SystemClock.elapsedRealtime()

            // Below minSelection, the tap does nothing even though it counted toward the debounce.
            if (PickerSelection.getSelectedImagesMap().size < minSelection) {
                Log.d(tag, "tomas---> if (DataManager.selectedImagesMap.size < minSelection)")
                return@setOnClickListener
            }
            else confirmSelection()

        }

        requireView().findViewById<ImageButton>(ViewIds.cameraButton).setOnClickListener {
            // Both camera buttons share lastClickTime, so a tap on one also throttles the other.
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) openCamera()

            lastClickTime = SystemClock.elapsedRealtime()
        }

        requireView().findViewById<ImageButton>(ViewIds.cameraButtonSecondary).setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) openCamera()

            lastClickTime = SystemClock.elapsedRealtime()
        }

        checkPermissionAndLoad()
    }

    fun selectFirstItem() {
        // Picks item 0 of tab 0.
        onItemSelected(0, 0)
    }

    fun setNativeAd(nativeAd: NativeAd?) {
        // Only stores the ad; it is shown on the next updateNativeAd call.
        this.nativeAd = nativeAd
    }

    fun setAdsRemoved(adsRemoved: Boolean) {
        this.adsRemoved = adsRemoved
    }

    fun setMaxImages(maxImageItem: Int) {
        this.maxImages = maxImageItem
    }

    fun setNativeAdId(nativeAdIdItem: String) {
        nativeAdId = nativeAdIdItem
    }


    fun setPickerCallbacks(pickerCallbacks: GalleryCallback) {
        this.callbacks = pickerCallbacks
    }

    fun setPurchased(purchasedItem: Boolean) {
        this.purchased = purchasedItem
    }

    fun setCameraEnabled(cameraEnabledItem: Boolean) {
        this.cameraEnabled = cameraEnabledItem
    }

    private fun dismissCallback() {
        callbacks?.onCameraPermissionGranted()
    }

    companion object Factory {
        /**
         * Sets every option before the fragment is attached. PickerSelection is called statically,
         * so its purchase flag and maximum selection change for every user of it, not only this
         * instance.
         */
        fun create(
            maxImages: Int,
            minSelection: Int,
            showAds: Boolean,
            maxSelection: Int,
            adsRemoved: Boolean,
            purchased: Boolean,
            cameraEnabled: Boolean,
            adsEnabled: Boolean,
            Native_ad_id: String,
        ): PickerFragment {
            // Values are written to fields, and PickerSelection is updated at creation time rather
            // than on attach.
            val fragment = PickerFragment()

            fragment.setMaxImages(maxImages)
            fragment.minSelection = minSelection
            fragment.maxSelection = maxSelection
            PickerSelection.setMaxSelection(maxSelection)
            fragment.showAds = showAds
            fragment.setAdsRemoved(adsRemoved)
            fragment.setPurchased(purchased)
            fragment.setCameraEnabled(cameraEnabled)
            fragment.adsEnabled = adsEnabled
            fragment.setNativeAdId(Native_ad_id)

            PickerSelection.setPurchased(purchased)

            return fragment
        }
    }

}
