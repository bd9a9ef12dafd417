/*
 * Fragment that shows landing themes in a RecyclerView and forwards theme events from a shared
 * LandingThemeManager to a weakly held listener. In onCreate it gets the manager for the activity
 * and registers itself as the manager's weak delegate. onCreateView inflates the binding and keeps
 * the RecyclerView. onViewCreated then builds activity-scoped purchase and theme view models,
 * initializes and prepares the manager, loads a native ad for non-purchasers and fills the list.
 * Because purchaseViewModel is lateinit and set only in onViewCreated, onResume and onDestroy
 * depend on that step having run.
 */
package app.landing

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LandingThemesBinding
import app.prefs.DataStoreHolder
import app.prefs.ThemesRepository
import purchase.PurchaseViewModel
import viewmodel.ThemeViewModel
import viewmodel.ThemesViewModelFactory
import util.describe
import com.cyvitix.slideshow.application.SlideShowApplication
import com.cyvitix.slideshow.theme.LandingThemeManager
import com.cyvitix.slideshow.theme.LandingThemeManagerDelegate
import com.cyvitix.slideshow.theme.data.LandingTheme
import java.lang.ref.WeakReference

class LandingThemesFragment : BaseLandingFragment, LandingThemeManagerDelegate {
    /**
     * Set only by the second constructor and passed to the manager's init, so a fragment made with
     * the no-arg constructor gets false.
     */
    private var showLanding = false

    constructor() : super()
    constructor(showLanding: Boolean) : this() {
        this.showLanding = showLanding
    }

    private var binding: LandingThemesBinding? = null
    private val TAG = "LandingThemesFragment"

    lateinit var purchaseViewModel: PurchaseViewModel
    private var recyclerView: RecyclerView? = null

    /**
     * Callbacks dereference this with !!, so setListener must be called before the manager reports
     * events; a collected referent makes the call a silent no-op.
     */
    private var listener: WeakReference<LandingThemeListener>? = null
    private var themeManager: LandingThemeManager? = null
    private var themesViewModel: ThemeViewModel? = null
    private var purchased: Boolean? = null

    /**
     * Needs onViewCreated to have run, because recyclerView and purchaseViewModel are assigned
     * there and are dereferenced without checks.
     */
    private fun updateLandingThemes() {
        Log.d(TAG, "updateDatasetForLandingTheme: ${purchaseViewModel.isPurchased()}")
        themeManager!!.showThemesInContainerView(recyclerView!!, purchaseViewModel)
    }

    /**
     * The safe call makes this a no-op before onCreate has fetched the manager.
     */
    fun refreshItems() {
        themeManager?.updateItemInRecyclerView(false)
    }

    fun refreshOnResume() {
        themeManager?.refreshThemeItemsOnResume()
    }

    interface LandingThemeListener {
        fun onThemeSelected(theme: LandingTheme)
        fun onThemeInfoFetched()
    }

    fun setListener(listener: WeakReference<LandingThemeListener>) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        themeManager = LandingThemeManager.getInstance(requireActivity())
        // The manager holds the fragment only weakly, so its reference alone does not keep the
        // fragment alive.
        themeManager!!.setWeakDelegate(WeakReference(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LandingThemesBinding.inflate(inflater, container, false)
        val layout = binding!!.root
        recyclerView = binding!!.landingThemesRecyclerview
        Log.d(TAG, "onCreateView: ${describe(activity)}")

        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer was added to the fragment lifecycle in onViewCreated, so it is removed at
        // the matching fragment-level teardown.
        lifecycle.removeObserver(purchaseViewModel.lifecycleObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLandingThemeSelected(theme: LandingTheme) {
        Log.d(TAG, "onLandingThemeSelected: paisi")
        listener!!.get()?.onThemeSelected(theme)
    }

    override fun onResume() {
        purchased = purchaseViewModel.isPurchased()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onThemeInfoFetched() {
        Log.d(TAG, "onThemeInfoFetched: paisi")
        listener!!.get()?.onThemeInfoFetched()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val application = requireActivity().application as SlideShowApplication
        val billingManager = application.appContainer.appComponent
        var purchaseFactory = PurchaseViewModel.PurchaseViewModelFactory(billingManager)

        // Scoped to the activity, so fragments in the same activity share one instance and it
        // outlives this fragment's view.
        purchaseViewModel = ViewModelProviders.of(
            requireActivity(),
            purchaseFactory
        )
            .get(PurchaseViewModel::class.java)
        lifecycle.addObserver(purchaseViewModel.lifecycleObserver)
        val dataStore: DataStore<Preferences> = DataStoreHolder.instance.dataStore
        val repo = ThemesRepository(dataStore)
        val themesFactory = ThemesViewModelFactory(repo)
        themesViewModel =
            ViewModelProvider(requireActivity(), themesFactory)[ThemeViewModel::class.java]

        purchased = purchaseViewModel.isPurchased()
        // Passing viewLifecycleOwner ties whatever the manager observes to this view rather than
        // to the fragment.
        themeManager!!.init(
            requireActivity().application,
            themesViewModel!!,
            viewLifecycleOwner,
            purchaseViewModel,
            showLanding
        )
        themeManager!!.prepareLandingThemes()

        // Purchasers skip the native ad; any other result from isPurchased loads it.
        if (purchaseViewModel.isPurchased() == false) {
            themeManager!!.loadNativeAd(requireActivity())
        }

        // Runs last so the list is filled only after init and prepareLandingThemes.
        updateLandingThemes()
    }

}
