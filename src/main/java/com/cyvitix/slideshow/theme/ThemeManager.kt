/*
 * Keeps one shared theme-selection state and connects a ThemeRepository to a weakly held
 * RecyclerView and a ThemeManagerDelegate. initWithContext must run first to set the context, view
 * model and repository; prepareThemes then loads and observes themes, and
 * showThemesInContainerView builds the adapter. Taps and landing clicks go through
 * handleOnItemSelected. A theme that is not downloadable is selected at once. A downloadable theme
 * must pass network and storage checks, then is downloaded with progress reports, unzipped on a
 * background thread, and finished on the main looper by updating its status, the view model and
 * the list rows.
 */
package com.cyvitix.slideshow.theme

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.util.FileUtils
import app.util.NetworkUtils
import com.cyvitix.slideshow.theme.data.DownloadStatus
import com.cyvitix.slideshow.theme.data.OnlineTheme
import com.cyvitix.slideshow.theme.data.Theme
import com.cyvitix.slideshow.theme.data.ThemeRepository
import com.cyvitix.slideshow.theme.ui.ItemDelegate
import com.cyvitix.slideshow.theme.ui.ThemeRecyclerViewItem
import com.cyvitix.slideshow.theme.ui.ThemeRecyclerViewOnlineItem
import com.cyvitix.slideshow.theme.ui.ThemesRecyclerViewAdapter
import com.cyvitix.slideshow.theme.util.OnlineThemesFetcher
import com.cyvitix.slideshow.theme.util.ThemeTransporter
import com.cyvitix.slideshow.theme.util.unzip
import viewmodel.ThemeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import purchase.PurchaseViewModel
import logging.DebugLog
import java.io.File
import java.lang.ref.WeakReference

/**
 * Reached only through instance. The lateinit fields must be set by initWithContext before any
 * other method reads them, or Kotlin throws UninitializedPropertyAccessException.
 */
class ThemeManager private constructor() {
    lateinit var context: Context
    lateinit var repository: ThemeRepository
    lateinit var themeViewModel: ThemeViewModel
    /**
     * The view and delegate are held weakly so this long-lived manager does not keep them alive,
     * so each use goes through get().
     */
    var weakRecyclerView: WeakReference<RecyclerView>? = null
    var weakDelegate: WeakReference<ThemeManagerDelegate>? = null
    private val TAG = "ThemeManager"
    /**
     * Index into the repository's theme list. It changes only when a theme that is not
     * downloadable is chosen, through setSelectedIndex, or when a landing download completes.
     */
    private var selectedThemeIndex = 0
    private var newrecyview: RecyclerView? =null
    /**
     * Last theme handed to a download; cancelDownload checks isInitialized because nothing sets it
     * until the first download starts.
     */
    private  lateinit var themeDownloading:Theme
    private var themeDownloader: ThemeDownloadManager? = null
    /**
     * Set to DOWNLOADED only after a successful unzip, through value, which is why the unzip
     * callback is posted to the main looper.
     */
    var selectedThemeDownloadStatus = MutableLiveData<DownloadStatus>()
    companion object {
        private val sharedInstance: ThemeManager = ThemeManager()

        val instance: ThemeManager
            get() = sharedInstance
    }




    /**
     * The delegate answers per-row questions from the repository and selectedThemeIndex. Taps call
     * handleOnItemSelected with isFromLanding false, so tapping the already selected row does
     * nothing. The view held by weakRecyclerView must still exist when this runs.
     */
    private fun getRecyclerViewAdapter(
        items: List<ThemeRecyclerViewItem>,
        context: Context,
        purchaseViewModel: PurchaseViewModel
    ): ThemesRecyclerViewAdapter {
        val delegate = object : ItemDelegate {
            override fun onItemSelected(position: Int) {
                Log.d(TAG, "onItemSelected: $position")
                handleOnItemSelected(position,false)
            }

            override fun shouldShowDownloadingProgress(index: Int): Boolean {
                return repository.isThemeDownloading(index)
            }

            override fun isItemDownloadable(index: Int): Boolean {
                return repository.isThemeDownloadable(index)
            }

            override fun isItemSelected(index: Int): Boolean {
                return selectedThemeIndex == index
            }

            override fun istItemPurchasable(index: Int): Boolean {
                return repository.isThemePurchasable(index)
            }


        }

        return ThemesRecyclerViewAdapter(
            items as ArrayList<ThemeRecyclerViewItem>,
            0,
            purchaseViewModel,
            themeViewModel,
            weakRecyclerView!!.get()!!
        ).apply { itemDelegate = delegate }
    }



    /**
     * On unzip failure the theme reverts to DOWNLOADABLE and the delegate is told. On success the
     * downloaded state is recorded in the theme, the LiveData, OnlineThemesFetcher and the view
     * model. From landing, the theme also becomes selected; otherwise only onThemeDownloaded fires
     * and the old selection stays.
     */
    private fun handleDownloadCompletion(
        theme: OnlineTheme,
        contentFile: File,
        targetClickPosition: Int,
        oldselectedItem:Int,
        isFromLanding: Boolean
    ) {
            // Unzip the theme content
            unzipThemeContent(theme, contentFile) { unzippedSuccessfully ->// Update theme download status
                    if (!unzippedSuccessfully) {
                        theme.downloadStatus = DownloadStatus.DOWNLOADABLE
                        weakDelegate?.get()?.onDownloadFailed(isFromLanding)
                        return@unzipThemeContent
                    }
                    theme.downloadStatus = DownloadStatus.DOWNLOADED
                    selectedThemeDownloadStatus.value = DownloadStatus.DOWNLOADED
                    // Reflect changes in underlying source
                    OnlineThemesFetcher.setThemeIsDownloaded(context, theme)
                    themeViewModel.setThemeDownloaded(theme.id, true)

                    // Update recyclerView with the new status
                    val allThemes = repository.allThemes.value as ArrayList<Theme>?
                    allThemes?.let { it ->
                        val themeIndex = it.indexOf(theme)
                        if (isFromLanding){
                            setSelectedIndex(themeIndex)
                            weakRecyclerView?.get()?.adapter?.notifyDataSetChanged()
                            weakDelegate?.get()?.onThemeSelected(theme)
                        }else weakDelegate?.get()?.onThemeDownloaded()
                        // Both the finished row and the previously selected row are redrawn so the
                        // download and selection states update.
                        weakRecyclerView?.get()?.adapter?.notifyItemChanged(themeIndex)
                        weakRecyclerView?.get()?.adapter?.notifyItemChanged(oldselectedItem)
                        DebugLog.log("will update recyclerview item $themeIndex")

                }
            }


    }



    /**
     * True only while the RecyclerView is still referenced and has a context.
     */
    private fun shouldRefreshAdapter(): Boolean {
        if (weakRecyclerView?.get()?.context != null)
            return true
        else return false
    }

    private fun mapToThemeRecyclerViewItem(theme: Theme, context: Context): ThemeRecyclerViewItem {
        val thumbnailPath = repository.getThumbPathForTheme(theme, context)
        return ThemeRecyclerViewOnlineItem(theme.name, thumbnailPath)
    }

    /**
     * Creates the target file and starts the download. The callback reports a percentage plus
     * success and fail flags. The status becomes DOWNLOADING right after the download is started.
     * Example: a report of 0 shows 1, and 45 shows 45.
     */
    private fun processOnlineThemeDownloading(
        theme: OnlineTheme,
        targetClickPosition: Int,
        oldselectedItem:Int,
        isFromLanding:Boolean
    ) {
        val contentFile = ThemeTransporter.INSTANCE.createFileToSaveOnlineThemeContent(theme.contentPath,context)

        themeDownloader = OnlineThemesFetcher.downloadThemeContent(
            theme.contentUrl,
            contentFile
        ) { percentageDownloaded: Int, success: Boolean, fail: Boolean ->
            // Show at least 1% so the progress is visible
           val properPercent = if (percentageDownloaded<=0)1 else percentageDownloaded

            // The index is looked up on every report and is -1 if the theme is no longer in the
            // list.
            val allThemes = repository.allThemes.value as ArrayList<Theme>?
            val index = (allThemes ?: emptyList()).indexOf(theme)
            // Progress is drawn on the main dispatcher, both in the list row and through the
            // delegate.
            CoroutineScope(Dispatchers.Main).launch {
                val adapter = weakRecyclerView?.get()?.adapter as? ThemesRecyclerViewAdapter
                adapter?.updateDownloadingProgressForIndex(index,properPercent,weakRecyclerView!!.get()!!.layoutManager!!)


                weakDelegate?.get()?.updateDownloadingProgress(properPercent)
            }

            // A failure reverts the status so the row shows as downloadable again.
            if (fail){
                weakDelegate?.get()?.onDownloadFailed(isFromLanding)
                theme.downloadStatus = DownloadStatus.DOWNLOADABLE
                weakRecyclerView?.get()?.adapter?.notifyItemChanged(index)

            }
            if (success){
                // Theme downloaded successfully, unzip and handle completion
                handleDownloadCompletion(theme, contentFile, targetClickPosition,oldselectedItem,isFromLanding)
            }

        }

        // Update theme download status
        theme.downloadStatus = DownloadStatus.DOWNLOADING
    }

    /**
     * Unzipping runs on a new thread. The callback is posted to the main looper with the unzip
     * result.
     */
    private fun unzipThemeContent(theme: OnlineTheme, zipFile: File, callback: ((Boolean) -> Unit)?) {
        // For contentPath "abc", name is "/abc.zip" and the destination is the absolute path for
        // "abc/abc.zip" plus a separator; name is also passed to unzip.
        Thread {
            Log.d("Ziptest","${theme.contentUrl}")
            val name =  "/${theme.contentPath}.zip"
            val destinationPath =
                ThemeTransporter.INSTANCE.`getAbsolutePathForSpecificOnlineTheme$app_release`(theme.contentPath+name,context) + File.separator
            val unzipped = zipFile.unzip(File(destinationPath),name)
            // Posting to the main looper lets the callback set LiveData values and touch views.
            Handler(context.mainLooper).post {
                callback?.invoke(unzipped)
            }
        }.start()
    }

    /**
     * Does nothing if no download was ever started. Otherwise it stops the tracked download,
     * reverts that theme to DOWNLOADABLE and redraws its row.
     */
    fun cancelDownload(){
        if (!this::themeDownloading.isInitialized) return
        themeDownloader?.cancleDownload()
        (themeDownloading as OnlineTheme).downloadStatus = DownloadStatus.DOWNLOADABLE
        var allThemes = repository.allThemes.value as ArrayList<Theme>? ?: emptyList()
        val index = allThemes.indexOf(themeDownloading)
        weakRecyclerView?.get()?.adapter?.notifyItemChanged(index)
    }
    fun getFirstTheme():Theme{
        return  repository.getTheme(0)
    }
    /**
     * Linear search by id. A null list or an unknown id gives 0, the first theme.
     */
    fun getTargetClickPosition(themeID: String): Int {
        val allThemes = repository.allThemes.value as ArrayList<Theme>?
        allThemes?.forEachIndexed { index, theme ->
           if (theme.id == themeID ) return index
       }
        return 0
    }

    val selectedIndex: Int
        get() = selectedThemeIndex

    /**
     * selectedTheme and targetTheme both resolve selectedThemeIndex through the repository.
     */
    val selectedTheme: Theme
        get() = repository.getTheme(selectedThemeIndex)

    val targetTheme: Theme
        get() = repository.getTheme(selectedThemeIndex)

    /**
     * Each call replaces the repository with a new one built on the given view model.
     */
    fun initWithContext(context: Context, themeViewModel: ThemeViewModel) {
        this.context = context
        this.themeViewModel = themeViewModel
        repository = ThemeRepository(themeViewModel)
        DebugLog.log("ThemeManager initWithContext")
    }
    /**
     * A repeat of the current index is ignored unless it comes from landing, and -1 is ignored. A
     * row whose theme is still downloading is skipped. For downloadable themes the selection index
     * stays unchanged here and may only move later in handleDownloadCompletion.
     */
    fun handleOnItemSelected(selectedThemeIndex: Int,isFromLanding: Boolean) {
        Log.d(TAG, "handleOnItemSelected: ${FileUtils.getAvailableStorageBytes()}")
        Log.d(TAG, "handleOnItemSelected: $selectedThemeIndex")
        if (!isFromLanding && selectedThemeIndex == selectedIndex){
            return
        }
        if (selectedThemeIndex==-1)return
        if(!repository.isThemeDownloading(selectedThemeIndex)) {

            val oldSelectedIndex = this.selectedThemeIndex

            val theme = repository.getTheme(selectedThemeIndex)

            // The adapter moves to the row 250 ms later, after the smooth scroll below has begun.
            Handler(Looper.getMainLooper()).postDelayed({
                (weakRecyclerView?.get()?.adapter as? ThemesRecyclerViewAdapter)
                    ?.moveToSelectedPosition(selectedThemeIndex)
            }, 250)

            weakRecyclerView?.get()?.smoothScrollToPosition(selectedThemeIndex)
                if (repository.isThemeDownloadable(selectedThemeIndex)) {

                    if (!NetworkUtils.hasWifiOrMobileConnection(context)) {
                        weakDelegate?.get()?.onDownloadFailed(isFromLanding)
                        weakRecyclerView?.get()?.adapter?.notifyItemChanged(selectedThemeIndex)
                    } else {
                        // 26214400 bytes is 25 × 1024 × 1024, so a download needs at least 25 MiB
                        // free.
                        if(FileUtils.getAvailableStorageBytes()<26214400){
                            Toast.makeText(context,"Insufficient Storage",Toast.LENGTH_LONG).show()
                            weakRecyclerView?.get()?.adapter?.notifyItemChanged(selectedThemeIndex)
                        } else{
                            // Only the most recent download is tracked. cancelDownload acts on
                            // this theme.
                            themeDownloading = theme as OnlineTheme
                            processOnlineThemeDownloading(theme, selectedThemeIndex,oldSelectedIndex,isFromLanding)
                            weakRecyclerView?.get()?.adapter?.notifyItemChanged(selectedThemeIndex)
                        }
                    }
                } else {
                    this.selectedThemeIndex = selectedThemeIndex
                    weakDelegate?.get()?.onThemeSelected(theme)
                }
            // The old and new rows are redrawn, then the whole list, so highlight and progress
            // indicators are refreshed.
            weakRecyclerView?.get()?.adapter?.notifyItemChanged(oldSelectedIndex)
            weakRecyclerView?.get()?.adapter?.notifyItemChanged(selectedThemeIndex)
            weakRecyclerView?.get()?.adapter?.notifyDataSetChanged()
        }

    }
    /**
     * Throws if initWithContext has not run. Each call registers another permanent observer that
     * rebuilds the row items and hands them to the adapter. This happens only while the view is
     * alive and its adapter is a ThemesRecyclerViewAdapter.
     */
    fun prepareThemes() {
        if (!this::context.isInitialized) {
            throw NullPointerException("Context is null. Call initWithContext() first")
        }

        // Get Themes and observe them
        repository.prepareThemes(context)
        repository.allThemes.observeForever { themes ->
            DebugLog.log("refresh to reload themes")
            if (shouldRefreshAdapter()) {

                val recyclerViewItems = themes?.let {
                    it.map { theme ->
                        val thumbnailPath = repository.getThumbPathForTheme(theme, context)

                        ThemeRecyclerViewItem(theme.name, thumbnailPath)
                    }
                }

                val adapter = weakRecyclerView?.get()?.adapter

                if (adapter is ThemesRecyclerViewAdapter && recyclerViewItems != null) {
                    adapter.setItemsAndRefresh(recyclerViewItems as ArrayList<ThemeRecyclerViewItem>)

                }
            }
        }
    }



    /**
     * Items come from the current theme snapshot. An empty list leaves the RecyclerView's existing
     * adapter in place.
     */
    fun showThemesInContainerView(
        recyclerView: RecyclerView,
        purchaseViewModel: PurchaseViewModel
    ) {
        weakRecyclerView = WeakReference(recyclerView)
        newrecyview = null
        val allThemes = repository.allThemes.value as ArrayList<Theme>? ?: emptyList()

        val recyclerViewItems = allThemes.map { theme ->
            mapToThemeRecyclerViewItem(theme, context)
        } as ArrayList<ThemeRecyclerViewItem>


        if (recyclerViewItems.isNotEmpty())
            recyclerView.adapter =
                getRecyclerViewAdapter(recyclerViewItems, context, purchaseViewModel)
    }
    fun setSelectedIndex(index:Int){
        selectedThemeIndex =index
    }
    /**
     * Landing entry point. Example: offline, theme 3 not downloaded, clickable false: the
     * selection resets to 0 and the call repeats with clickable true. If theme 0 is also not
     * downloaded, the delegate gets onDownloadFailed; if theme 0 is downloaded, it is selected.
     */
    fun manualclick(myposi :Int,clickable:Boolean){

        if (!NetworkUtils.hasWifiOrMobileConnection(context) && !repository.isThemeDownloaded(myposi)){
            if (!clickable){
                setSelectedIndex(0)
                manualclick(selectedIndex,true)
            }
            else weakDelegate?.get()?.onDownloadFailed(true)
        }
        else if (!repository.isThemeDownloaded(myposi)){
            // With less than 25 MiB free, a nonzero position falls back to theme 0. Position 0
            // itself reports failure when it also needs a download.
            if(FileUtils.getAvailableStorageBytes()<26214400){
                Toast.makeText(context,"Insufficient Storage",Toast.LENGTH_LONG).show()
                if (myposi != 0) {
                    setSelectedIndex(0)
                    manualclick(selectedIndex,true)
                }
                else weakDelegate?.get()?.onDownloadFailed(true)
            }else
            handleOnItemSelected(myposi,true)
        }
        else handleOnItemSelected(myposi,true)

    }

    /**
     * Themes that are not downloadable count as DOWNLOADED; otherwise the selected online theme's
     * own status is returned.
     */
    fun isCurrentThemeDownloaded():DownloadStatus{
        if (!repository.isThemeDownloadable(selectedThemeIndex))
            return DownloadStatus.DOWNLOADED
        val stts =  (selectedTheme as OnlineTheme).downloadStatus
        return stts
    }
    /**
     * Refreshes purchase-dependent rows only while the view is alive and uses a
     * ThemesRecyclerViewAdapter.
     */
    fun updateThemeRecyclerView() {
        if (weakRecyclerView?.get()?.context != null) {
            val adapter = weakRecyclerView?.get()?.adapter
            if (adapter is ThemesRecyclerViewAdapter) adapter.refreshItemsOnPurchaseStateChange()
        }
    }
}
