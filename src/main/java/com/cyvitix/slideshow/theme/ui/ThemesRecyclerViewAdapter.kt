/*
 * Creates and binds the theme cards of a RecyclerView. Each card is sized from the parent's height
 * and width and shows a name, a Glide thumbnail, lock and new badges, and a download progress
 * overlay. Every decision for a position comes from the adapter's itemDelegate, which each view
 * holder reaches through a weak reference to the adapter. Building the adapter, or calling
 * moveToSelectedPosition, posts a delayed payload notification, and the payload bind then scrolls
 * that card to the screen's center. Download progress is written straight into the visible view
 * found through the layout manager, without a rebind.
 */
package com.cyvitix.slideshow.theme.ui

import android.app.ActionBar
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.github.guilhe.circularprogressview.CircularProgressView
import com.cyvitix.slideshow.theme.ThemeManager
import com.kitegames.slideshow.maker.R
import com.makeramen.roundedimageview.RoundedImageView
import app.util.DimensionUtils
import viewmodel.ThemeViewModel
import purchase.PurchaseViewModel
import logging.DebugLog
import java.io.File
import java.lang.ref.WeakReference

class ThemesRecyclerViewAdapter(
    private var items: ArrayList<ThemeRecyclerViewItem>,
    val interItemSpacing: Int = 0,
    private val purchaseViewModel: PurchaseViewModel,
    private var themeViewModel: ThemeViewModel,
    private val recyclerView: RecyclerView

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Payload type strings are compared in the payload overload of onBindViewHolder, and only
     * PAYLOAD_MOVE_TO_MIDDLE has a branch there.
     */
    companion object {
        const val PAYLOAD_CHANGE_PROLOCK_STATE = "change_isPro"
        const val PAYLOAD_IS_SELECTED = "is_selected"
        const val PAYLOAD_MOVE_TO_MIDDLE = "move_to_mioddle"

        val NOT_DOWNLOADED = 0
        val DOWNLOADING = 1
        val DOWNLOADED = 2

        val PAYLOAD_STATE = "state"
        val PAYLOAD_PROGRESS = "progress"
        const val PAYLOAD_THUMBNAIL = "thumbnail"

        /**
         * fillAfter keeps the last frame of the scale animation, so a card stays at its scaled
         * size after the animation ends, until the next bind starts another animation.
         */
        private fun scaleInItemView(view: View) {
            val animation =
                AnimationUtils.loadAnimation(view.context, R.anim.scale_in_theme)
            view.startAnimation(animation)
            animation.fillAfter = true
        }

        private fun scaleOutItemView(view: View) {
            val animation =
                AnimationUtils.loadAnimation(view.context, R.anim.scale_out_theme)
            view.startAnimation(animation)
            animation.fillAfter = true
        }
    }

    class ThemeItemViewHolder(
        themesRecyclerViewAdapter: ThemesRecyclerViewAdapter,
        itemView: View,
        themeViewModel: ThemeViewModel,
    ) : RecyclerView.ViewHolder(itemView) {

        private var themeViewModel = themeViewModel
        /**
         * The holder reads the adapter's itemDelegate through this reference on each bind, so it
         * does not keep the adapter alive; once the adapter is gone, the delegate seen here is
         * null.
         */
        var weakReference: WeakReference<ThemesRecyclerViewAdapter>? =
            WeakReference(themesRecyclerViewAdapter)

        /**
         * The application context ties the request to the app rather than to a screen.
         * override(200, 250) decodes the image at that size. Both listener methods return false,
         * so Glide still puts the image or the error into iv itself. The placeholder is hidden
         * only on success.
         */
        private fun loadImageUsingGlide(
            path: String,
            iv: ImageView,
            placeHolderView: View?,
            context: Context
        ) {
            placeHolderView?.visibility = View.VISIBLE
            Glide.with(context.applicationContext)
                .load(path)
                .apply(RequestOptions().override(200, 250))
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        placeHolderView?.visibility = View.GONE
                        return false
                    }
                }).into(iv)
        }

        /**
         * Holders are recycled, so bind first resets every view it touches (scale, text color,
         * badges, progress overlay) and then sets them again from the delegate for the current
         * position.
         */
        fun bind(item: ThemeRecyclerViewItem, isPurchased: Boolean) {

            val itemView = this.itemView
            val themesRecyclerViewAdapter = weakReference?.get()
            val itemDelegate = themesRecyclerViewAdapter?.itemDelegate
            // Every bind scales the card out first, and only the position the delegate reports as
            // selected is scaled back in below.
            scaleOutItemView(this.itemView)

            itemView.findViewById<TextView>(R.id.tv_theme_name)
                .setTextColor(itemView.resources.getColor(R.color.white))

            //handle click
            itemView.setOnClickListener {
                itemDelegate?.apply {
                    this.onItemSelected(this@ThemeItemViewHolder.bindingAdapterPosition)
                }
            }

            if (itemDelegate?.isItemSelected(this.bindingAdapterPosition) == true) {
                itemView.findViewById<TextView>(R.id.tv_theme_name).setTextColor(
                    itemView.resources.getColor(
                        R.color.cyan_2023
                    )
                )
                DebugLog.log("isItemSelected ${this.bindingAdapterPosition}")
                scaleInItemView(this.itemView)
            }

            itemView.findViewById<TextView>(R.id.tv_theme_name).text = item.name


            val iconName = item.path
            Log.d("StoorageCheck", "thumb path : $iconName")

            if (File(iconName).exists())
                DebugLog.log("$iconName image file exist")

            val path = iconName
            val context = itemView.context
            loadImageUsingGlide(
                path,
                itemView.findViewById<RoundedImageView>(R.id.iv_theme),
                null,
                context
            )
            // itemDelegate must be set before any bind, because the !! throws a
            // NullPointerException when it is null.
            val istItemPurchasable =
                itemDelegate?.istItemPurchasable(this.bindingAdapterPosition)!!
            itemView.findViewById<CardView>(R.id.ic_new_logo).visibility = View.INVISIBLE

            //refresh downloading state
            val isItemDownloadable = itemDelegate.isItemDownloadable(this@ThemeItemViewHolder.bindingAdapterPosition)
            if (isItemDownloadable) {
                itemView.findViewById<CardView>(R.id.ic_new_logo).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.INVISIBLE
            }


            //if user is pro, lock logo will always be INVISIBLE
            if (isPurchased || !istItemPurchasable) {
                itemView.findViewById<CardView>(R.id.ic_lock_logo).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<CardView>(R.id.ic_lock_logo).visibility = View.VISIBLE
            }


            // The overlay is hidden on every bind whatever the branch above did, and it is shown
            // again only when the delegate says a download is in progress.
            itemView.findViewById<ConstraintLayout>(R.id.progressBar).visibility =
                View.INVISIBLE

            val shouldShowDownloadingProgress =
                itemDelegate.shouldShowDownloadingProgress(this.bindingAdapterPosition)

            Log.d("ThemeAdapter", "bind: ${item.name} ${isItemDownloadable} ${shouldShowDownloadingProgress}")


            if (shouldShowDownloadingProgress) {
                itemView.findViewById<ConstraintLayout>(R.id.progressBar).visibility =
                    View.VISIBLE
            }
        }
    }

    var itemDelegate: ItemDelegate? = null

    /**
     * The parent width is divided by this value to get one card's slot width; for example 1080 px
     * / 5.4 gives 200 px on a phone.
     */
    private fun getNumberOfItemsPerRow() = if (isTablet()) 6.9f else 5.4f



    /**
     * Reads the device's screen-size bucket from the system resources, not from the activity, and
     * treats both large and xlarge as a tablet.
     */
    private fun isTablet(): Boolean {
        val xlarge =
            Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE
        val large =
            Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
        return xlarge || large
    }


    /**
     * getLocationOnScreen fills array[0] with the view's left x on screen, which gives the offset
     * used to center the card horizontally.
     */
    private fun setSelectedThemeToMiddle(view: View) {
        Log.d("ThemeAdapter", "setSelectedThemeToMiddle: paisi")
        val array = IntArray(2)
        view.getLocationOnScreen(array)
        val middleScrollX = getSelectedItemToMiddleScrollX(
            width = view.width,
            x = array[0]
        )
        recyclerView.smoothScrollBy(middleScrollX, 0)
    }

    /**
     * Copies the new themes into the existing list object and leaves the reference unchanged.
     */
    fun addItemsAndRefresh(themes: java.util.ArrayList<ThemeRecyclerViewItem>) {
        items.clear()
        items.addAll(themes)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Worked example: screen 1080, width 200, x 700 gives 540 - 100 - 700 = -260, and the method
     * returns 260, so the scroll moves the card's center from 800 to 540.
     */
    fun getSelectedItemToMiddleScrollX(width: Int, x: Int): Int {
        val displayMetrics = recyclerView.context.resources?.displayMetrics
        val screenWidth = displayMetrics?.widthPixels
        val scrollXToMiddle = ((screenWidth?.div(2))?.minus(width / 2))?.minus(x)
        return -1 * scrollXToMiddle!!
    }

    /**
     * Runs when the adapter is built and queues a centering for the index stored in ThemeManager.
     */
    init {
        val selectedIndex = ThemeManager.instance.selectedIndex
        moveToSelectedPosition(selectedIndex)
    }

    fun moveToSelectedPosition(selectedIndex: Int) {

        // The 200 ms delay lets the RecyclerView lay out first, so that a view exists for
        // selectedIndex when the payload bind runs.
        recyclerView.postDelayed({
            val payload = Payload(PAYLOAD_MOVE_TO_MIDDLE, true)
            // The notification goes to whatever adapter is attached to recyclerView when the post
            // runs, which is not always this instance.
            recyclerView.adapter?.notifyItemChanged(selectedIndex, payload)
            Log.d("ThemeAdapter", "moveToSelectedPosition: $selectedIndex")
        }, 200)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ThemeItemViewHolder) {
            holder.apply {
                this.bind(
                    item = items[position],
                    isPurchased = purchaseViewModel.isPurchased(),
                )
            }
        }
    }

    /**
     * Every payload is cast to Payload, and any other type throws ClassCastException. A non-empty
     * payload list skips the full bind, so name, thumbnail and badges stay as they are. An empty
     * list falls back to super, which calls the two-argument bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            payloads.forEach { _payload ->
                val payload = _payload as Payload

                when (payload.type) {
                    PAYLOAD_MOVE_TO_MIDDLE -> {
                        setSelectedThemeToMiddle(holder.itemView)
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Example: a 1080x300 parent on a phone gives a 200 px slot and maxHeight = 200 * 110 / 70 =
     * 314. At 3x density, height = 300 - 60 = 240, which stays below the cap, so width = 240 * 70
     * / 110 = 152. The top margin is (300 - 240) / 2 = 30.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_themes_recycer_view, parent, false)

        var height: Int = parent.height - DimensionUtils.dpToPx(20f)
        val itemPerRow = (parent.width / getNumberOfItemsPerRow()).toInt()
        val maxHeight = (itemPerRow * 110) / 70
        if (height > maxHeight) height = maxHeight
        val width = (height * 70) / 110
        val params = ActionBar.LayoutParams(
            width,
            height
        )
        val topMargin = (parent.height - height)
        params.setMargins(DimensionUtils.dpToPx(5f), topMargin / 2, DimensionUtils.dpToPx(5f), 0)
        view.layoutParams = params

        Log.d("ThemeAdapter", "onCreateViewHolder: ${view.layoutParams.height} ${view.layoutParams.width}")


        return ThemeItemViewHolder(this, view, themeViewModel)
    }

    /**
     * A full rebind reads isPurchased() again for each visible card, which updates its lock badge.
     */
    fun refreshItemsOnPurchaseStateChange() {
        notifyDataSetChanged()
    }


    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up here.
     * The old list is emptied before it is replaced.
     */
    fun setItemsAndRefresh(themes: ArrayList<ThemeRecyclerViewItem>) {
        items.clear()
        this.items = themes
        notifyDataSetChanged()
    }

    /**
     * Only a card that is laid out right now is updated. The progress value is not stored, so when
     * that position binds again, the overlay depends only on the delegate.
     */
    fun updateDownloadingProgressForIndex(
        index: Int,
        progress: Int, layoutManager: RecyclerView.LayoutManager

    ) {
        val viewByPosition = layoutManager.findViewByPosition(index) ?: return
        val progressBarPlaceHolder = viewByPosition.findViewById<ConstraintLayout>(R.id.progressBar)
        progressBarPlaceHolder.visibility = View.VISIBLE
        val progressBar = viewByPosition.findViewById<CircularProgressView>(R.id.cpLoader)
        progressBar.progress = progress

    }
}
