/*
 * Shows a two-column grid of theme cards mixed with native ads, where an item whose themeItem is
 * null is shown as an ad and any other item is shown as a theme. A full bind resets a theme card
 * to a shimmer placeholder and sets its pro and download badges from the item delegate, purchase
 * state and a blocking read of the downloaded flag. It then starts an asynchronous Lottie fetch
 * for the card's gifPath. When that fetch finishes, the adapter posts notifyItemChanged with the
 * composition as payload, and the payload bind swaps the shimmer for the looping animation.
 * loadingJsonSet is shared across binds so each path is fetched once at a time, and recyclerView
 * must be attached before any fetch completes.
 */
package com.cyvitix.slideshow.theme.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util.DimensionUtils2
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.PerformanceTracker
import com.airbnb.lottie.RenderMode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.cyvitix.slideshow.landing.LandingViewIds
import purchase.PurchaseViewModel
import com.cyvitix.slideshow.theme.LandingThemeDiffCallBack
import viewmodel.ThemeViewModel
import com.kitegames.slideshow.maker.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.lang.ref.WeakReference

/**
 * purchaseViewModel is read on every full theme bind, and themeViewModel is handed to each theme
 * holder it creates.
 */
class LandingThemesRecyclerViewAdapter constructor(
    private val purchaseViewModel: PurchaseViewModel,
    private var themeViewModel: ThemeViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "LandingThemeAdapter"
    /**
     * Read by theme holders during bind; because bind applies !! to isItemPurchasable, binding a
     * theme card while this is null throws.
     */
    var itemDelegate: LandingItemDelegate? = null
    /**
     * Backs every position. setItemsAndRefresh adopts the caller's list object itself, while
     * refreshAllItems and setLandingThemeRecyclerViewItemList copy entries into the current list.
     */
    private var items = ArrayList<LandingThemeItemWithNativeAd>()
    /**
     * Assigned in onAttachedToRecyclerView and used by the fetch listener to post notifications,
     * so a fetch completing before attachment throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    companion object {
        const val NATIVE_AD_TYPE = 0
        const val THEME_TYPE = 1
    }

    /**
     * After this call the adapter shares the list with the caller, so later edits made through
     * that reference change the data without any notify.
     */
    fun setItemsAndRefresh(themes: ArrayList<LandingThemeItemWithNativeAd>) {
        items.clear()
        items = themes
        notifyDataSetChanged()
    }

    // gif paths whose Lottie composition is currently being fetched
    val loadingJsonSet = HashSet<String?>()
    override fun getItemCount(): Int {
        Log.d("JordanTheemeCount","count: "+items.size)
        return items.size
    }

    /**
     * Choosing NATIVE_AD_TYPE here commits the two-argument onBindViewHolder to nativeAd being
     * non-null for that position.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].themeItem == null)
            NATIVE_AD_TYPE
        else
            THEME_TYPE
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == THEME_TYPE) {
            (holder as ThemeItemViewHolder).bind(items[position], purchaseViewModel.isPurchased())
            if(items[position].themeItem?.gifPath in loadingJsonSet)
                // A path already in loadingJsonSet skips a second fetch. The item is still bound
                // above and waits, showing the shimmer, for the payload from the fetch already
                // running. Both the success and the failure listener remove the path, so a later
                // bind after a failure fetches it again.
                return
            // The path is captured so that the listener later finds items by path rather than by a
            // position that may have shifted meanwhile.
            val gifPath = items[position].themeItem?.gifPath
            loadingJsonSet.add(gifPath)

            // The item id is passed as Lottie's cache key, so a repeat request for the same id can
            // be answered from the cache.
            LottieCompositionFactory
                .fromUrl(
                    holder.itemView.context, items[position].themeItem?.gifPath, items[position].id
                )
                .addListener { composition ->
                    loadingJsonSet.remove(gifPath)
                    // The notify is posted rather than called directly. A cached composition can
                    // reach the listener while RecyclerView is still binding or laying out, and
                    // notifying during that pass throws. The positions are looked up by path in
                    // the current list when the post runs.
                    recyclerView.post {
                        // Every item sharing the path is refreshed; for example, two items with
                        // the same gifPath at positions 3 and 7 both get the composition payload.
                        items.forEachIndexed { index, item ->
                            if (item.themeItem?.gifPath == gifPath)
                                notifyItemChanged(index, composition)
                        }
                    }
                }
                .addFailureListener { throwable ->
                    loadingJsonSet.remove(gifPath)
                    // Failure is only logged, so the card keeps its shimmer and stays unclickable
                    // until it is bound again.
                    Log.d("check_something", "bind: $throwable")
                }
        } else {
            val nativeAd = items[position].nativeAd!!
            val adView = (holder as AdViewHolder).nativeAdLayout
            populateUnifiedNativeAdView(nativeAd, adView)
        }
    }

    /**
     * A non-empty payload list updates only the animation and skips the badge and text reset of a
     * full bind. Payloads that are not a LottieComposition are ignored. An empty list goes to
     * super, which calls the two-argument overload.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int,
        payloads: MutableList<Any>
    ) {
        // a LottieComposition payload means the theme's animation has finished loading
        if (payloads.isNotEmpty()) {
            payloads.forEach {
                if (it is LottieComposition && holder is ThemeItemViewHolder)
                    onCompositionLoaded(it, holder.itemView)
            }
        } else
            super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == THEME_TYPE) {
            val theme = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_landing_themes_recycler_view, parent, false)
            // two columns with a 155:250 aspect ratio
            val itemWidth = (parent.width - DimensionUtils2.dpToPx(2 * 14)) / 2
            // Integer arithmetic; for example, a 1080 px parent with dpToPx(28) returning 84 gives
            // a width of (1080 - 84) / 2 = 498 and a height of 498 * 250 / 155 = 803. A parent not
            // yet laid out has a width of 0, which sizes the item at 0.
            val itemHeight = itemWidth * 250 / 155

            theme.layoutParams.height = itemHeight
            theme.layoutParams.width = itemWidth
            return ThemeItemViewHolder(this, theme, purchaseViewModel, themeViewModel)
        } else {
            val ad =
                LayoutInflater.from(parent.context).inflate(R.layout.landing_theme_ad_view, parent, false)
            // two columns with a 155:250 aspect ratio
            val itemWidth = (parent.width - DimensionUtils2.dpToPx(2 * 14)) / 2
            val itemHeight = itemWidth * 250 / 155

            ad.layoutParams.height = itemHeight
            ad.layoutParams.width = itemWidth
            return AdViewHolder(ad)
        }
    }

    /**
     * Undoes the placeholder state that bind sets: the shimmer stops, the content appears, the
     * card becomes clickable and the composition plays on an infinite loop with hardware
     * rendering. A null composition changes nothing.
     */
    private fun onCompositionLoaded(composition: LottieComposition?, view: View) {
        if (composition == null)
            return
        Log.d("check_something", "onCompositionLoaded: $view")
        view.findViewById<ShimmerFrameLayout>(LandingViewIds.shimmerLayout)
            .stopShimmer()
        view.findViewById<ShimmerFrameLayout>(LandingViewIds.shimmerLayout)
            .setShimmer(null)
        view.findViewById<RelativeLayout>(LandingViewIds.contentLayout).visibility = View.VISIBLE
        view.isClickable = true
        view.findViewById<LottieAnimationView>(LandingViewIds.animationView)
            .setComposition(composition)
        view.findViewById<LottieAnimationView>(LandingViewIds.animationView).visibility = View.VISIBLE
        view.findViewById<LottieAnimationView>(LandingViewIds.animationView).repeatCount = LottieDrawable.INFINITE
        view.findViewById<LottieAnimationView>(LandingViewIds.animationView)
            .setRenderMode(RenderMode.HARDWARE)
        view.findViewById<LottieAnimationView>(LandingViewIds.animationView)
            .playAnimation()
        view.findViewById<LottieAnimationView>(LandingViewIds.animationView)
            .setPerformanceTrackingEnabled(false)
        view.findViewById<LottieAnimationView>(LandingViewIds.animationView)
            .performanceTracker?.addFrameListener(object : PerformanceTracker.FrameListener {
                override fun onFrameRendered(duration: Float) {
                }
            })
    }

    /**
     * The asset views are registered on the NativeAdView before setNativeAd is called. The
     * headline and call-to-action casts assume the layout uses a TextView and a Button.
     */
    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {

        // Set the media view.
        adView.mediaView = adView.findViewById<MediaView>(R.id.media_shop_ad)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.txt_title_ad)
        adView.bodyView = adView.findViewById(R.id.txt_sub_title_ad)
        adView.callToActionView = adView.findViewById(R.id.txt_buy_ad)
        adView.iconView = adView.findViewById(R.id.icon)

        (adView.headlineView as TextView).text = nativeAd.headline

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.body == null) {
            // INVISIBLE keeps the body's space in the card, whereas a missing icon below uses GONE
            // and frees its space.
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView.iconView?.visibility = View.VISIBLE
        }
        val mediaContent = nativeAd.mediaContent
        val controller: VideoController? = mediaContent?.videoController
        // The callback only forwards onVideoStart to the base class, so video events cause no
        // change in this adapter.
        if (controller != null) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
            controller.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoStart() {
                    super.onVideoStart()
                }
            }
        }
        adView.setNativeAd(nativeAd)
    }

    fun refreshThemeItemsOnResume() {
        // A full rebind re-evaluates every card's pro and download badges against the current
        // purchase and download state.
        notifyDataSetChanged()
    }

    fun refreshAllItems(newList: ArrayList<LandingThemeItemWithNativeAd>) {
        Log.d("JordanPurchaseFix","refreshing all Items")
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }

    fun setLandingThemeRecyclerViewItemList(newList: ArrayList<LandingThemeItemWithNativeAd>) {
        // The diff is computed before items is cleared because the callback holds the same list
        // object as the old data, so clearing first would compare an empty list with newList.
        val diffCallBack = LandingThemeDiffCallBack(items, newList)
        val diff = DiffUtil.calculateDiff(diffCallBack)

        items.clear()
        items.addAll(newList)
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Holds one theme card; all of its view state is rewritten on each full bind because recycled
     * holders keep the previous item's state.
     */
    class ThemeItemViewHolder constructor(
        private var landingThemesRecyclerViewAdapter: LandingThemesRecyclerViewAdapter,
        itemView: View,
        purchaseViewModel: PurchaseViewModel,
        var themeViewModel: ThemeViewModel?
    ) : RecyclerView.ViewHolder(itemView) {

        private val TAG = "LandingThemeAdapter"

        /**
         * bind reaches the adapter's current itemDelegate through this reference.
         */
        var weakReference: WeakReference<LandingThemesRecyclerViewAdapter>? = WeakReference(landingThemesRecyclerViewAdapter)

        /**
         * Loads gifPath as a GIF sized 200x250 into the animation view. On success the listener
         * reveals the content and enables clicks, and returning false lets Glide still set the
         * drawable. On failure it also returns false, leaving the card in its shimmer state.
         */
        private fun loadGifUsingGlide(
            item: LandingThemeRecyclerViewItem,
            isDownloadable: Boolean,
            isPurchased: Boolean,
            view: View,
            itemView: Context?
        ) {
            Glide
                .with(itemView!!.applicationContext)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .load(item.gifPath)
                .apply(
                    RequestOptions().override(
                        200,
                        250
                    )
                )
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: GifDrawable?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        view.findViewById<ShimmerFrameLayout>(LandingViewIds.shimmerLayout).stopShimmer()
                        view.findViewById<ShimmerFrameLayout>(LandingViewIds.shimmerLayout).setShimmer(null)
                        view.findViewById<RelativeLayout>(LandingViewIds.contentLayout).visibility =
                            View.VISIBLE
                        view.isClickable = true
                        return false
                    }
                })
                .into(view.findViewById<LottieAnimationView>(LandingViewIds.animationView)!!)
        }


        fun bind(item: LandingThemeItemWithNativeAd, isPurchased: Boolean) {
            // Clicks stay disabled until onCompositionLoaded, or the Glide ready callback,
            // re-enables them.
            itemView.isClickable = false
            val landingThemesRecyclerViewAdapter = weakReference?.get()
            val itemDelegate = landingThemesRecyclerViewAdapter?.itemDelegate
            itemView.findViewById<TextView>(LandingViewIds.themeName).text =
                item.themeItem!!.name

            itemView.findViewById<ShimmerFrameLayout>(LandingViewIds.shimmerLayout).startShimmer()


            itemView.findViewById<RelativeLayout>(LandingViewIds.contentLayout).visibility = View.GONE
            itemView.findViewById<CardView>(LandingViewIds.downloadBadge).visibility = View.INVISIBLE
            itemView.findViewById<CardView>(LandingViewIds.proBadge).visibility = View.GONE

            // The position is read when the click happens, not at bind time, so it follows later
            // moves of the item.
            itemView.setOnClickListener {  itemDelegate?.onItemSelected(adapterPosition)  }
            // Throws if the adapter or its delegate is unavailable; isDownloadable is reached only
            // after this check passes.
            val isPurchasable = itemDelegate?.isItemPurchasable(adapterPosition)!!
            val isDownloadable = itemDelegate.isItemDownloadable(adapterPosition)
            if (isPurchasable && !isPurchased) {
                itemView.findViewById<CardView>(LandingViewIds.proBadge).visibility = View.VISIBLE
            } else
                itemView.findViewById<CardView>(LandingViewIds.proBadge).visibility = View.INVISIBLE

            var isDownloaded = false
            // Blocks the binding thread until the downloaded flow emits its first value, so a slow
            // or silent flow stalls the bind.
            runBlocking {
                isDownloaded = themeViewModel!!.observeDownloaded(item.id).first().downloaded
            }
            Log.d("JordanThemeDownloadCheck", "Adapter index: $adapterPosition    $isDownloaded");
            if (isDownloadable && !isDownloaded) {
                itemView.findViewById<CardView>(LandingViewIds.downloadBadge).visibility = View.VISIBLE
            }
            // Stopping and hiding the animation prevents a recycled card from showing the previous
            // item's animation before its own payload arrives.
            itemView.findViewById<LottieAnimationView>(LandingViewIds.animationView).cancelAnimation()
            itemView.findViewById<LottieAnimationView>(LandingViewIds.animationView).visibility = View.INVISIBLE
        }
    }

    /**
     * The cast throws a ClassCastException if the view with id native_ad_view in the inflated
     * layout is not a NativeAdView.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nativeAdLayout: NativeAdView

        init {
            val nativeAdView = itemView.findViewById<View>(R.id.native_ad_view)
            nativeAdLayout = nativeAdView as NativeAdView
        }
    }

}
