/*
 * Loads one native ad with the Google Mobile Ads SDK when the fragment's view is created and fills
 * the ad view's headline, body, call-to-action, icon and media from it. onCreateView must set
 * adview and adUnitId before calling loadAd, because the load callback writes into adview. The
 * current ad is kept in nativeAd so it can be destroyed when a new one arrives or when the view
 * goes away. adLoaded gates showAdIfLoaded, and a registered listener is told each time an ad is
 * bound.
 */
package app.ads

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.kitegames.slideshow.maker.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdFragment : Fragment() {


    /**
     * Becomes true only after an ad is bound to adview; onCreateView resets it so a recreated view
     * starts unloaded.
     */
    private var adLoaded = false
    private var nativeAd: NativeAd? = null
    lateinit var adLoader: AdLoader
    lateinit var adview: NativeAdView
    private var adUnitId: String? = null
    private var showOnLoad = true

    private var listener: NativeAdListener? = null
    private var autoRefresh = true

    interface NativeAdListener {
        fun onAdReady()
    }

    /**
     * Video ads start muted; these options reach the loader through adRequest.
     */
    private val adLoaderOptions: VideoOptions =
        VideoOptions.Builder()
            .setStartMuted(true)
            .build()
    private val adRequest: NativeAdOptions =
        NativeAdOptions.Builder().setVideoOptions(adLoaderOptions).build()


    private fun loadAd() {


        // requireContext throws if the fragment is detached, and the !! throws if adUnitId is
        // still null.
        adLoader = AdLoader.Builder(requireContext(), adUnitId!!)
            .forNativeAd { ad -> this.onAdLoaded(ad) }
            .withAdListener(AdFailedListener())
            .withNativeAdOptions(adRequest)
            .build()


        adLoader.loadAd(AdRequest.Builder().build())
    }


    private fun onAdLoaded(ad: NativeAd) {
        Log.i("AdFragment","Add Loaded")
        Log.d("ad_debug","add loaded ")
        // Releases the previous ad before replacing it, so at most one ad is held.
        nativeAd?.destroy()
        nativeAd = ad
        populateAdView(ad, adview)
        adLoaded = true
        // A listener registered after this point is not told about the ad already loaded.
        if (listener != null && listener != null) {

                listener!!.onAdReady()

        }
    }


    private fun populateAdView(ad: NativeAd, view: NativeAdView) {

        // Asset views are registered with the NativeAdView before setNativeAd so the SDK can
        // attach them to the ad.
        view.setMediaView(view.findViewById(R.id.media_shop_ad))
        view.setHeadlineView(view.findViewById(R.id.txt_title_ad))
        view.setBodyView(view.findViewById(R.id.txt_sub_title_ad))
        view.setCallToActionView(view.findViewById(R.id.txt_buy_ad))
        view.setIconView(view.findViewById(R.id.icon))

        (view.getHeadlineView() as TextView).setText(ad.getHeadline())
        // A missing body or call-to-action uses INVISIBLE and keeps its layout space; a missing
        // icon below uses GONE and collapses it.
        if (ad.getBody() == null) {
            view.getBodyView()?.setVisibility(View.INVISIBLE)
        } else {
            view.getBodyView()?.setVisibility(View.VISIBLE)
            (view.getBodyView() as TextView).setText(ad.getBody())
        }


            if (ad.getCallToAction() == null) {
                view.getCallToActionView()?.setVisibility(View.INVISIBLE)
            } else {
                view.getCallToActionView()?.setVisibility(View.VISIBLE)
                (view?.getCallToActionView() as Button).setText(ad.getCallToAction())
            }


        if (ad.getIcon() == null) {
            view.getIconView()?.setVisibility(View.GONE)
        } else {
            (view.getIconView() as ImageView).setImageDrawable(ad.getIcon()?.getDrawable())
            view.getIconView()?.setVisibility(View.VISIBLE)
        }



        val mediaContent = ad.getMediaContent()
        val vc = mediaContent?.getVideoController()
        vc?.setVideoLifecycleCallbacks(VideoCallback())


        // Called last, after every asset view is filled.
        view.setNativeAd(ad)

    }

    private class VideoCallback : VideoController.VideoLifecycleCallbacks()

    private class AdFailedListener : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Load failures are ignored.
        }
    }

    /**
     * Only ever shows adview; does nothing before a load succeeds and never hides it.
     */
    fun showAdIfLoaded() {
        if (adLoaded)
        {
            adview.setVisibility(View.VISIBLE)
        }
    }

    fun setNativeAdListener(nativadlistener: NativeAdListener) {
        listener = nativadlistener
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val fragment = getLayoutInflater().inflate(R.layout.ad_fragment, container, false)

        // Assigned before loadAd because onAdLoaded populates this view.
        adview = fragment.findViewById<View>(R.id.nativeAdView) as NativeAdView
        adUnitId = "YOUR_AD_UNIT_ID"
        adLoaded = false
        loadAd()
        return fragment
    }

    override fun onDestroyView() {
        // Clearing the field keeps a later onAdLoaded from destroying this ad a second time.
        nativeAd?.destroy()
        nativeAd = null
        super.onDestroyView()
    }

    override fun onResume() {

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
    }




}
