/*
 * Wraps the Google Play BillingClient as a BillingDataSource, tracking a fixed set of in-app and
 * subscription SKUs given at construction. Construction builds one state flow and one
 * product-details flow per SKU, then connects; a successful setup loads product details and
 * refreshes purchases, and failed setups reconnect with a growing delay. Purchases from the
 * purchase callback, from refreshPurchases and from the in-app history all go through processing
 * that verifies signatures, then acknowledges or consumes and updates the per-SKU state flows.
 * Ownership is mirrored into two preference DataStores, which stand in for Google Play when it
 * answers SERVICE_UNAVAILABLE. Callers observe prices, ownership and the overall billing state
 * through the flow getters and start purchases with launchBillingFlow.
 */
package com.cyvitix.billing.api.datasource

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync

import hb.BillingDataSource
import hb.SignatureVerifier
import app.billing.BillingState
import app.billing.SkuInformation

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Built only through create; the instance is its own purchase listener and connection listener, so
 * BillingClient delivers purchase results and setup or disconnect events straight to the overrides
 * below.
 */
class GooglePlayBillingDataSource private constructor(
    val application: Application,
    private val scope: CoroutineScope,
    knownInappSKUs: Array<String>?,
    knownSubscriptionSKUs: Array<String>?,
    autoConsumeSKUs: Array<String>?,
    private val base64Key: String
) : BillingDataSource, PurchasesUpdatedListener,
    BillingClientStateListener {

    /**
     * Set true once launchBillingFlow gets an OK result and cleared on the non-OK paths of
     * onPurchasesUpdated; while true, resume does not requery or reconnect.
     */
    private var purchaseFlowActive = false

    /**
     * Holds one boolean per SKU id: true after an acknowledgement succeeds, false when a refresh
     * finds the SKU not owned. queryFromLocalCache reads it when Play is unavailable.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore("purchase_datastore")
    /**
     * Per-SKU booleans written only from the in-app purchase history, and read by
     * queryHistoryFromLocalCache.
     */
    private val Context.historyDatastore: DataStore<Preferences> by preferencesDataStore("purchase_history_datastore")

    /**
     * Delay for the next reconnect attempt; scheduleReconnect doubles it after each use, and a
     * successful setup resets it to one second.
     */
    private var retryDelayMs = 1000L
    /**
     * Starts four hours (14,400,000 ms) below zero, so elapsedRealtime minus this value exceeds
     * four hours and the first collection of any details flow triggers a query.
     */
    private var lastSkuRefreshTime = -1000 * 60 * 60 * 4L
    /**
     * One entry per SKU from the constructor lists, filled by addSkuFlows; a SKU missing here is
     * treated as unknown everywhere, and the getters that use !! throw for it.
     */
    private val skuStateFlows: MutableMap<String, MutableStateFlow<BillingState>> = HashMap()
    /**
     * Each value stays null until Google Play returns details for that SKU, and launchBillingFlow
     * refuses SKUs still at null.
     */
    private val skuDetailsFlows: MutableMap<String, MutableStateFlow<ProductDetails?>> = HashMap()

    // Purchases whose consumption is currently running.
    private val pendingConsumptions: MutableSet<Purchase> = HashSet()
    /**
     * No replay, so collectors see only products emitted after they subscribe; the one-slot buffer
     * keeps emit from suspending on a collector that has fallen behind.
     */
    private val ownedSKUsFlow = MutableSharedFlow<List<String>>(extraBufferCapacity = 1)
    /**
     * Receives the products of each successful consumption. With no replay or buffer, an emit made
     * while nothing collects is dropped.
     */
    private val historySkusFlow = MutableSharedFlow<List<String>>()
    /**
     * Replays the latest state to new collectors, and DROP_OLDEST keeps tryEmit from failing,
     * since overflow discards the oldest value.
     */
    private val purchaseStateFlow = MutableSharedFlow<BillingState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Holds one ArrayList that querySkuDetailsAsync clears and handleSkuDetailsResponse appends to
     * in place, so its value must stay an ArrayList for those casts.
     */
    val skuDetailsFlow: MutableStateFlow<List<SkuInformation>> = MutableStateFlow(ArrayList())
    /**
     * Serializes querySkuDetailsAsync, so the clear and the in-app and subscription appends of one
     * query don't interleave with another query started by setup, resume or a details flow.
     */
    val queryMutex = Mutex()

    /**
     * A null array from the caller becomes an empty list, so later code can iterate without null
     * checks.
     */
    private val inAppSKUs: List<String> =
        if (knownInappSKUs == null) ArrayList() else listOf(*knownInappSKUs)
    private val subscriptionSKUs: List<String> =
        if (knownSubscriptionSKUs == null) ArrayList() else listOf(*knownSubscriptionSKUs)
    /**
     * SKUs listed here are consumed rather than acknowledged after purchase, which lets them be
     * bought again.
     */
    private val knownAutoConsumeSKUs: MutableSet<String> = HashSet()

    // Client object to interact with Google Play Billing.
    private val billingClient: BillingClient

    /**
     * Instantiate a new connection to Google Play Billing.
     */
    init {
        // A null array leaves the set empty, so no SKU is consumed.
        if (autoConsumeSKUs != null) {
            knownAutoConsumeSKUs.addAll(listOf(*autoConsumeSKUs))
        }
        // Must run before startConnection, so every SKU has its flows before any callback looks
        // them up.
        addAllSkus()
        // enablePendingPurchases lets purchases arrive in the PENDING state, which
        // updateSkuStateFromPurchase maps to SKU_STATE_PENDING.
        val tmp = BillingClient.newBuilder(application).setListener(this)
            .enablePendingPurchases().build()
        billingClient = tmp
        // Emitted before connecting: a client that finds no store answers at once, and that answer
        // must not be followed by this state.
        scope.launch {
            purchaseStateFlow.emit(BillingState.BILLING_SETUP_STARTED)
        }
        // The result arrives in onBillingSetupFinished.
        billingClient.startConnection(this)
    }

    // Billing Client Lifecycle Methods:

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        // Only an OK result with a non-null list returns early; every other code, including OK
        // with a null list, falls through to the finished-state emission below.
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                if (list != null) {
                    // skusToUpdate is null because this callback lists only the purchases just
                    // made, so no other SKU may be reset to unpurchased.
                    processPurchaseList(list, null)
                    return
                } else {
                    Log.d(TAG, "Null Purchase List Returned from OK response!")
                }
            }
            BillingResponseCode.USER_CANCELED -> Log.i(
                TAG,
                "onPurchasesUpdated: User canceled the purchase"
            )
            BillingResponseCode.ITEM_ALREADY_OWNED -> Log.i(
                TAG,
                "onPurchasesUpdated: The user already owns this item"
            )
            BillingResponseCode.DEVELOPER_ERROR -> Log.e(
                TAG,
                "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
            )
            else -> Log.d(
                TAG,
                "BillingResult [" + billingResult.responseCode + "]: " + billingResult.debugMessage
            )
        }

        // The state is emitted before the flag is cleared, within one coroutine.
        scope.launch {
            purchaseStateFlow.emit(BillingState.PURCHASE_FLOW_FINISHED)
            purchaseFlowActive = false
        }
    }

    /**
     * OK resets the backoff and, in one coroutine, emits BILLING_SETUP_FINISHED, then loads
     * details and refreshes purchases, in that order. BILLING_UNAVAILABLE emits that state and
     * stops without retrying. Every other code schedules a reconnect.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $response $debugMessage")
        when (response) {
            BillingResponseCode.OK -> {
                // The billing client is ready. You can query purchases here.
                retryDelayMs = 1000L

                scope.launch {
                    purchaseStateFlow.emit(BillingState.BILLING_SETUP_FINISHED)
                    querySkuDetailsAsync()
                    refreshPurchases()
                }
            }
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                scope.launch {
                    purchaseStateFlow.emit(BillingState.BILLING_UNAVAILABLE)
                }
            }
            else -> {
                scheduleReconnect()
            }
        }
    }

    /**
     * The same backoff path as a failed setup, so repeated drops keep lengthening the delay until
     * a setup succeeds.
     */
    override fun onBillingServiceDisconnected() {
        scheduleReconnect()
    }

    /**
     * Updates the SKU states from the given purchases. Valid purchased items are acknowledged or,
     * for auto-consumable SKUs, consumed.
     */
    private fun processPurchaseList(purchases: List<Purchase>?, skusToUpdate: List<String>?) {
        // Collects every known SKU seen in any purchase, whatever its state, so the reset step at
        // the end leaves those SKUs alone.
        val updatedSkus = HashSet<String>()
        if (null != purchases) {
            for (purchase in purchases) {
                Log.d(TAG, "processPurchaseList: checking ${purchase.products} + ${purchase.purchaseState} + ${purchase.accountIdentifiers?.obfuscatedAccountId}")

                // Filled before the signature check, so a SKU whose purchase fails verification is
                // neither updated nor reset.
                for (sku in purchase.products) {

                    if (null == skuStateFlows[sku]) {
                        Log.e(
                            TAG, "Unknown SKU " + sku + ". Check to make sure " +
                                    "SKU matches SKUS in the Play developer console."
                        )
                        continue
                    }

                    updatedSkus.add(sku)
                }
                val state = purchase.purchaseState
                Log.d(TAG, "processPurchaseList: ${purchase.purchaseState}")
                // Only PURCHASED purchases are verified and acknowledged or consumed; pending and
                // unspecified ones just get their state mapped.
                if (PurchaseState.PURCHASED == state) {
                    if (!isPurchaseSignatureValid(purchase)) {
                        Log.e(
                            TAG, "Invalid signature. Check to make sure " +
                                    "your public key is correct."
                        )
                        // Skips the rest of this purchase, leaving its SKU states unchanged.
                        continue
                    }
                    // Publishes PURCHASED or PURCHASED_AND_ACKNOWLEDGED at once, before the
                    // asynchronous acknowledgement or consumption below changes it.
                    updateSkuStateFromPurchase(purchase)

                    var isConsumable = false
                    // A purchase counts as consumable if any of its products is in
                    // knownAutoConsumeSKUs. For example, products [coins] with coins auto-consumed
                    // takes the consume branch. A non-consumable that is not yet acknowledged is
                    // acknowledged, and on OK its SKUs are marked acknowledged, cached as true and
                    // emitted as owned. An already acknowledged non-consumable needs nothing more
                    // here.
                    scope.launch {
                        for (sku in purchase.products) {
                            if (knownAutoConsumeSKUs.contains(sku)) {
                                isConsumable = true
                            }
                        }
                        if (isConsumable) {
                            // On success consumePurchase resets these SKUs to unpurchased; the
                            // owned emission follows whether or not the consumption succeeded.
                            consumePurchase(purchase)
                            ownedSKUsFlow.emit(purchase.products)
                        } else if (!purchase.isAcknowledged) {
                            val billingResult = billingClient.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                            )
                            if (billingResult.responseCode == BillingResponseCode.OK) {
                                for (sku in purchase.products) {
                                    updateSkuState(sku, BillingState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                                    // Grant entitlement to the user: the cache that
                                    // queryFromLocalCache reads when the store can't be reached.
                                    application.dataStore.edit { preferences ->
                                        preferences[booleanPreferencesKey(sku)] = true
                                    }
                                }
                                ownedSKUsFlow.emit(purchase.products)
                            } else {
                                Log.e(TAG, "Error acknowledging purchase: ${purchase.products}")
                            }
                        }
                    }
                } else {
                    updateSkuStateFromPurchase(purchase)
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.")
        }
        // Flip all SKUs not included in this update to UNPURCHASED.
        if (null != skusToUpdate) {
            for (sku in skusToUpdate) {
                if (updatedSkus.contains(sku).not()) {
                    updateSkuState(sku, BillingState.SKU_STATE_UNPURCHASED)
                    scope.launch {
                        application.dataStore.edit { preferences ->
                            preferences[booleanPreferencesKey(sku)] = false
                        }
                    }
                }
            }
        }
    }

    private fun processPurchaseHistoryList(
        purchases: List<PurchaseHistoryRecord>?,
        skusToUpdate: List<String>?
    ) {
        // History records carry no purchase state, so each verified record marks its known SKUs
        // acknowledged and sets the history cache to true.
        val updatedSkus = HashSet<String>()

        if (purchases != null) {
            for (purchase in purchases) {
                Log.d(TAG, "processPurchaseList: checking ${purchase.products} + ${purchase.purchaseTime} ")

                for (sku in purchase.products) {
                    if (skuStateFlows[sku] == null) {
                        Log.e(
                            TAG, "Unknown SKU " + sku + ". Check to make sure " +
                                    "SKU matches SKUS in the Play developer console."
                        )
                        continue
                    }
                    updatedSkus.add(sku)
                }

                // Verified after the SKUs are collected, so a failed record keeps its SKUs out of
                // the reset step below as well.
                if (!isHistorySignatureValid(purchase)) {
                    Log.e(
                        TAG, "Invalid signature. Check to make sure " +
                                "your public key is correct."
                    )
                    continue
                }

                for (sku in purchase.products) {
                    val skuState = skuStateFlows[sku]
                    if (null == skuState) {
                        Log.e(
                            TAG, "Unknown SKU " + sku + ". Check to make sure " +
                                    "SKU matches SKUS in the Play developer console."
                        )
                        continue
                    }
                    // The target is a MutableStateFlow, so tryEmit always succeeds.
                    skuState.tryEmit(BillingState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                    scope.launch {
                        application.historyDatastore.edit { preferences ->
                            preferences[booleanPreferencesKey(sku)] = true
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.")
        }
        // Unlike processPurchaseList, SKUs missing from the history only have their history cache
        // set to false; their state flows are left as they are.
        if (skusToUpdate != null) {
            for (sku in skusToUpdate) {
                if (updatedSkus.contains(sku).not()) {
                    Log.d(TAG, "processPurchaseHistoryList: $sku")
                    scope.launch {
                        application.historyDatastore.edit { preferences ->
                            preferences[booleanPreferencesKey(sku)] = false
                        }
                    }
                }
            }
        }
    }

    // Restores the SKU states from the purchase cache when Google Play can't be queried.
    private fun queryFromLocalCache(skuList: List<String>?) {
        // One coroutine per SKU reads the current snapshot; a missing key counts as false and sets
        // SKU_STATE_UNPURCHASED. The reads run in the background, so the caller carries on before
        // the states change.
        skuList?.let {
            it.forEach { sku ->
                scope.launch {
                    val isPurchased = application.dataStore.data.first()[booleanPreferencesKey(sku)] ?: false
                    Log.d(TAG, "queryFromLocalCache: $isPurchased $sku")
                    if (isPurchased) {
                        updateSkuState(sku, BillingState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                    } else {
                        updateSkuState(sku, BillingState.SKU_STATE_UNPURCHASED)
                    }
                }
            }
        }
    }

    // Restores the SKU states from the purchase history cache when Google Play can't be queried.
    private fun queryHistoryFromLocalCache(skuList: List<String>?) {
        // Mirrors queryFromLocalCache but reads the history store. The launched reads can finish
        // after the end log is written.
        Log.d(TAG, "queryHistoryFromLocalCache: fetching")
        skuList?.let {
            for (sku in it) {
                scope.launch {
                    val isPurchased = application.historyDatastore.data.first()[booleanPreferencesKey(sku)] ?: false
                    Log.d(TAG, "queryHistoryFromLocalCache: $isPurchased $sku")
                    if (isPurchased) {
                        updateSkuState(sku, BillingState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                    } else {
                        updateSkuState(sku, BillingState.SKU_STATE_UNPURCHASED)
                    }
                }
            }
        }
        Log.d(TAG, "queryHistoryFromLocalCache: function end")
    }

    /**
     * Queries Google Play for the details of the SKUs listed in the app.
     */
    private suspend fun querySkuDetailsAsync() {
        // Under the lock, the shared list is emptied, then refilled by the in-app query and after
        // it the subscription query. A type with no SKUs sends no request.
        queryMutex.withLock {
            (skuDetailsFlow.value as ArrayList<SkuInformation>).clear()

            // Query for IAP products.
            if (inAppSKUs.isNotEmpty()) {
                val inAppSkuDetailsParamsList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
                for (sku in inAppSKUs) {
                    val product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                    inAppSkuDetailsParamsList.add(product)
                }
                val inAppSkuDetailsParamsQueryBuilder = QueryProductDetailsParams
                    .newBuilder().setProductList(inAppSkuDetailsParamsList)
                // queryProductDetails suspends until Google Play answers, so the lock is held
                // across both network round trips.
                val queryInAppSkuDetailsAsync =
                    billingClient.queryProductDetails(inAppSkuDetailsParamsQueryBuilder.build())
                // Process the result.
                handleSkuDetailsResponse(
                    queryInAppSkuDetailsAsync.billingResult,
                    queryInAppSkuDetailsAsync.productDetailsList
                )
            }

            // Query for Subscriptions.
            if (subscriptionSKUs.isNotEmpty()) {
                val subscriptionSkuDetailsParamsList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
                for (sku in subscriptionSKUs) {
                    val product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                    subscriptionSkuDetailsParamsList.add(product)
                }
                val subscriptionSkuDetailsParamsQueryBuilder = QueryProductDetailsParams
                    .newBuilder().setProductList(subscriptionSkuDetailsParamsList)
                val querySubscriptionSkuDetailsResult =
                    billingClient.queryProductDetails(subscriptionSkuDetailsParamsQueryBuilder.build())
                handleSkuDetailsResponse(
                    querySubscriptionSkuDetailsResult.billingResult,
                    querySubscriptionSkuDetailsResult.productDetailsList
                )
            }
        }
    }

    /**
     * Called when product details are fetched.
     *
     * @param skuDetailsList List SKUs and their respective details if Google Play recognizes them.
     */
    private fun handleSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<ProductDetails>?) {
        // Appends the recognized products to skuDetailsFlow, pushes each product's details to its
        // own flow, and records when the fetch succeeded. Called once per product type, so when
        // both types are queried the subscription result sets lastSkuRefreshTime last.
        Log.d("PurchaseDebug", "onSkuDetailsResponse: ")

        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (response) {
            BillingResponseCode.OK -> {
                Log.i("PurchaseDebug", "onSkuDetailsResponse: $response $debugMessage")
                // The refresh time below is still set to now, because the response code is OK.
                if (skuDetailsList.isNullOrEmpty()) {
                    Log.e(
                        "PurchaseDebug", "onSkuDetailsResponse: " +
                                "Found null or empty SkuDetails. Check to see if the SKUs you requested are " +
                                "correctly published in the Google Play Console."
                    )

                } else {
                    val skuInfoList = skuDetailsFlow.value as ArrayList<SkuInformation>
                    skuDetailsList.forEach {

                        Log.d(TAG, "onSkuDetailsResponse: ${it.name}")
                        // Price and currency come from the last pricing phase of the first offer,
                        // and the trial period from the first free phase. For example, phases
                        // [free P1W at 0 micros, 4.99 P1M] give price 4.99 and trial P1W. A
                        // subscription with no offers throws at the !!.
                        if (it.productType == "subs") {
                            val skuDetails = SkuInformation(
                                it.productType,
                                it.productId,
                                it.description,
                                it.name,
                                it.subscriptionOfferDetails?.get(0)!!.pricingPhases.pricingPhaseList.last().formattedPrice,
                                it.subscriptionOfferDetails?.get(0)!!.pricingPhases.pricingPhaseList.last().priceCurrencyCode,
                                // The trial is the free phase; a plan without one has no trial.
                                it.subscriptionOfferDetails?.get(0)!!.pricingPhases.pricingPhaseList.firstOrNull { phase -> phase.priceAmountMicros == 0L }?.billingPeriod ?: ""
                            )
                            skuInfoList.add(skuDetails)
                        } else {
                            // One-time products take the price of their single offer and have no
                            // trial period.
                            if (it.productType == "inapp") {
                                val inAppskuDetails = SkuInformation(
                                    it.productType,
                                    it.productId,
                                    it.description,
                                    it.name,
                                    it.oneTimePurchaseOfferDetails!!.formattedPrice,
                                    it.oneTimePurchaseOfferDetails!!.priceCurrencyCode,
                                    ""
                                )
                                skuInfoList.add(inAppskuDetails)
                            }
                        }
                        // Runs for both product types; tryEmit on a StateFlow always succeeds, so
                        // a known SKU's details are replaced.
                        val sku = it.productId
                        val productDetails = skuDetailsFlows[sku]
                        productDetails?.tryEmit(it) ?: Log.e(TAG, "Unknown sku: $sku")
                    }
                    Log.d("purchase_list_debug", "onSkuDetailsResponse: ${skuInfoList.size}")
                    // skuInfoList is the list already held by skuDetailsFlow, so this emits the
                    // same instance.
                    skuDetailsFlow.tryEmit(skuInfoList)
                }
            }
            BillingResponseCode.SERVICE_DISCONNECTED,
            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.BILLING_UNAVAILABLE,
            BillingResponseCode.ITEM_UNAVAILABLE,
            BillingResponseCode.DEVELOPER_ERROR,
            BillingResponseCode.ERROR -> {
                Log.e(TAG, "onSkuDetailsResponse: $response $debugMessage")
            }
            BillingResponseCode.USER_CANCELED -> {
                Log.i(TAG, "onSkuDetailsResponse: $response $debugMessage")
            }
            // These response codes are not expected.
            BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingResponseCode.ITEM_NOT_OWNED -> Log.wtf(
                TAG,
                "onSkuDetailsResponse: $response $debugMessage"
            )
            else -> Log.wtf(TAG, "onSkuDetailsResponse: $response $debugMessage")

        }
        // On failure the time drops back to four hours below zero, so the next details flow to
        // gain a collector queries again.
        lastSkuRefreshTime = if (response == BillingResponseCode.OK) {
            SystemClock.elapsedRealtime()
        } else {
            Log.d("PurchaseDebug", "onSkuDetailsResponse: Not Ok")
            -1000 * 60 * 60 * 4L
        }
    }

    /**
     * Skips a purchase whose consumption is already running, which depends on Purchase equality.
     * The entry is removed after the call whatever the outcome, so a failed consumption can be
     * tried again on a later refresh.
     */
    private suspend fun consumePurchase(purchase: Purchase) {
        // Skip purchases whose consumption is already running.
        if (pendingConsumptions.contains(purchase)) {
            return
        }
        pendingConsumptions.add(purchase)
        val consumePurchaseResult = billingClient.consumePurchase(
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        )
        pendingConsumptions.remove(purchase)
        // On success the SKUs return to unpurchased, so a consumable shows as not owned and can be
        // bought again.
        if (consumePurchaseResult.billingResult.responseCode == BillingResponseCode.OK) {
            Log.d(TAG, "Consumption successful. Emitting sku.")
            scope.launch {
                historySkusFlow.emit(purchase.products)
            }
            for (sku in purchase.products) {
                updateSkuState(sku, BillingState.SKU_STATE_UNPURCHASED)
            }
        } else {
            Log.e(TAG, "Error while consuming: " + consumePurchaseResult.billingResult.debugMessage)
        }
    }

    /**
     * Reconnects without delay or backoff, for resume and for a refresh that failed for every
     * product type.
     */
    private fun startConnection() {
        billingClient.startConnection(this)
    }

    /**
     * Try to restart the connection with an exponentially growing delay.
     */
    private fun scheduleReconnect() {
        // Posts the attempt with the current delay, then doubles it up to 15 minutes (900,000 ms).
        // The delays run 1 s, 2 s, 4 s and onward to 512 s; the next doubling would give 1,024 s,
        // so it stops at 900 s.
        val source = this
        mainHandler.postDelayed({
            billingClient.startConnection(source)
        }, retryDelayMs)
        retryDelayMs = (retryDelayMs * 2).coerceAtMost(TimeUnit.MINUTES.toMillis(15))
    }

    ///
    /// Utility Methods
    ///
    private fun isPurchaseSignatureValid(purchase: Purchase): Boolean {
        // Passes the purchase's raw JSON and signature with base64Key to SignatureVerifier, and
        // its Boolean result decides whether the purchase is processed.
        return SignatureVerifier.verifyPurchase(
            purchase.originalJson, purchase.signature, base64Key
        )
    }

    /**
     * The same check for history records, which also carry their own JSON and signature.
     */
    private fun isHistorySignatureValid(purchase: PurchaseHistoryRecord): Boolean {
        return SignatureVerifier.verifyPurchase(
            purchase.originalJson, purchase.signature, base64Key
        )
    }

    /**
     * Subscription flows are created after in-app ones, so a SKU listed in both ends up with the
     * subscription pair.
     */
    private fun addAllSkus() {
        addSkuFlows(inAppSKUs)
        addSkuFlows(subscriptionSKUs)
    }

    /**
     * Creates the state and details flows for each SKU. Product details are queried again
     * when a details flow gets collected and the last query is older than four hours.
     */
    private fun addSkuFlows(skuList: List<String>?) {
        // Both constructor lists are non-null by the time they reach here, so the !! holds for
        // them.
        for (sku in skuList!!) {
            val skuState = MutableStateFlow(BillingState.SKU_STATE_UNPURCHASED)
            val details = MutableStateFlow<ProductDetails?>(null)
            // subscriptionCount goes from 0 to 1 when the first collector arrives, and
            // distinctUntilChanged lets only such changes through. On a false-to-true change,
            // details older than four hours (14,400,000 ms) are queried again. The time is stamped
            // before the query, so other details flows gaining collectors at once don't query too.
            // The watcher lives as long as scope.
            details.subscriptionCount.map { count -> count > 0 }
                .distinctUntilChanged()
                .onEach { isActive ->
                    if (isActive && SystemClock.elapsedRealtime() - lastSkuRefreshTime > 1000L * 60 * 60 * 4) {
                        lastSkuRefreshTime = SystemClock.elapsedRealtime()
                        Log.v(TAG, "Skus not fresh, requerying")
                        querySkuDetailsAsync()
                    }
                }.launchIn(scope)
            skuStateFlows[sku] = skuState
            skuDetailsFlows[sku] = details
        }
    }

    /**
     * Unknown SKUs are logged instead of creating a flow; tryEmit on a StateFlow always succeeds.
     */
    private fun updateSkuState(sku: String, newSkuState: BillingState) {
        val skuStateFlow = skuStateFlows[sku]
        skuStateFlow?.tryEmit(newSkuState) ?: Log.e(
            TAG, "Unknown SKU " + sku + ". Check to make sure " +
                    "SKU matches SKUS in the Play developer console."
        )
    }

    /**
     * Maps the purchase state per known product: UNSPECIFIED becomes unpurchased, PURCHASED
     * becomes acknowledged or plain purchased, and PENDING becomes pending. Any other state is
     * logged and leaves that SKU unchanged.
     */
    private fun updateSkuStateFromPurchase(purchase: Purchase) {
        for (purchaseSku in purchase.products) {
            val skuStateFlow = skuStateFlows[purchaseSku]
            if (skuStateFlow == null) {
                Log.e(
                    TAG, "Unknown SKU " + purchaseSku + ". Check to make sure " +
                            "SKU matches SKUS in the Play developer console."
                )
                continue
            }
            val state = when (purchase.purchaseState) {
                PurchaseState.UNSPECIFIED_STATE -> BillingState.SKU_STATE_UNPURCHASED
                PurchaseState.PURCHASED -> {
                    if (purchase.isAcknowledged) {
                        BillingState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                    } else {
                        BillingState.SKU_STATE_PURCHASED
                    }
                }
                PurchaseState.PENDING -> BillingState.SKU_STATE_PENDING
                else -> {
                    Log.e(TAG, "Purchase in unknown state: " + purchase.purchaseState)
                    continue
                }
            }
            skuStateFlow.tryEmit(state)
        }
    }

    /**
     * A read-only view; products emitted before collection began are not replayed.
     */
    override fun getOwnedSkus(): Flow<List<String>> {
        return ownedSKUsFlow.asSharedFlow()
    }

    /**
     * The SKU must have been given at construction or the !! throws. For subscriptions, index
     * picks the offer and the last pricing phase gives the price. mapNotNull drops values until
     * details arrive, and an index outside the offer list throws from get.
     */
    override fun getSkuPrice(sku: String, index: Int): Flow<String> {
        val skuDetailsFlowStateFlow = skuDetailsFlows[sku]!!
        return skuDetailsFlowStateFlow.mapNotNull { productDetails ->
            if (productDetails?.productType == BillingClient.ProductType.SUBS) {
                productDetails.subscriptionOfferDetails?.get(index)?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
            } else {
                productDetails?.oneTimePurchaseOfferDetails?.formattedPrice
            }
        }
    }

    /**
     * Same lookup as getSkuPrice, giving the currency code of the same phase or one-time offer.
     */
    override fun getSkuPriceCurrencyCode(sku: String, index: Int): Flow<String> {
        val skuDetailsFlowStateFlow = skuDetailsFlows[sku]!!
        return skuDetailsFlowStateFlow.mapNotNull { productDetails ->
            if (productDetails?.productType == BillingClient.ProductType.SUBS) {
                productDetails.subscriptionOfferDetails?.get(index)?.pricingPhases?.pricingPhaseList?.lastOrNull()?.priceCurrencyCode
            } else {
                productDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode
            }
        }
    }

    /**
     * Only SKU_STATE_PURCHASED_AND_ACKNOWLEDGED maps to true, so a purchase not yet acknowledged
     * or still pending reads as not purchased.
     */
    override fun isPurchased(sku: String): Flow<Boolean> {
        val skuState = skuStateFlows[sku]!!
        return skuState.map { state -> state == BillingState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED }
    }

    /**
     * Needs loaded product details for sku; index chooses the subscription offer, and upgradeSKUs
     * name subscriptions that this purchase may replace. If exactly one owned subscription
     * matches, its token is set as the one to replace; with more than one the flow runs without
     * replacement. activity must not be null.
     */
    override fun launchBillingFlow(
        activity: Activity?,
        sku: String,
        index: Int,
        vararg upgradeSKUs: String
    ) {
        val productDetails = skuDetailsFlows[sku]?.value
        if (null != productDetails) {
            val productDetailsParamsBuilder =
                if (productDetails.productType == BillingClient.ProductType.SUBS) {
                    val offerToken = productDetails.subscriptionOfferDetails!![index].offerToken
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                } else {
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                }
            val productDetailsParamsList = listOf(productDetailsParamsBuilder.build())
            val billingParamsBuilder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
            // Copied so the array the coroutine reads can't be changed by the caller after this
            // method returns.
            val skus = upgradeSKUs.copyOf()
            scope.launch {
                val subscriptions = getPurchases(skus, BillingClient.ProductType.SUBS)
                if (subscriptions.size == 1) {
                    val oldPurchaseToken = subscriptions[0].purchaseToken
                    billingParamsBuilder.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldPurchaseToken)
                            .build()
                    )
                } else if (subscriptions.size > 1) {
                    Log.e(
                        TAG,
                        "${subscriptions.size} subscriptions subscribed to. Upgrade not possible."
                    )
                }
                // Only an OK launch marks the flow as started; the outcome arrives later in
                // onPurchasesUpdated.
                val billingResult = billingClient
                    .launchBillingFlow(activity!!, billingParamsBuilder.build())
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    purchaseStateFlow.emit(BillingState.PURCHASE_FLOW_STARTED)
                    purchaseFlowActive = true
                } else {
                    Log.e(TAG, "Billing failed: + " + billingResult.debugMessage)
                }
            }
        } else {
            // Reported as unavailable, which also happens when details have not been fetched yet.
            Log.e(TAG, "SkuDetails not found for: $sku")
            scope.launch {
                purchaseStateFlow.tryEmit(BillingState.BILLING_UNAVAILABLE)
            }
        }
    }

    override fun getBillingStateFlow(): Flow<BillingState> {
        return purchaseStateFlow.asSharedFlow()
    }

    /**
     * A snapshot of the SKUs currently acknowledged; later state changes don't alter the returned
     * list.
     */
    override fun getPurchasedSkus(): List<String> {
        val purchases = ArrayList<String>()
        skuStateFlows.entries.forEach {
            if (it.value.value == BillingState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                purchases.add(it.key)
            }
        }
        return purchases
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        Log.d(TAG, "ON_RESUME")
        if (!purchaseFlowActive) {
            if (billingClient.isReady) {
                scope.launch {
                    querySkuDetailsAsync()
                    refreshPurchases()
                }
            } else {
                startConnection()
            }
        }
    }

    /** Fetches all purchases for the given SKUs of the given type.
     *
     * @param ownedSkus skuList to get Purchases for.
     * @param billingType one of BillingClient.ProductType
     */
    private suspend fun getPurchases(
        ownedSkus: Array<out String>,
        billingType: String
    ): List<Purchase> {
        // Returns the purchases of billingType whose products include any of ownedSkus. A purchase
        // listing two matching SKUs is added twice, and a non-OK result yields an empty list.
        val purchasesResult = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(billingType).build()
        )
        val result = purchasesResult.billingResult
        val matchingPurchases: MutableList<Purchase> = LinkedList()
        if (result.responseCode != BillingResponseCode.OK) {
            Log.e(
                TAG,
                "Problem getting purchases: " + result.debugMessage
            )
        } else {
            for (purchase in purchasesResult.purchasesList) {
                for (sku in ownedSkus) {
                    for (ownedSku in purchase.products) {
                        if (ownedSku == sku) {
                            matchingPurchases.add(purchase)
                        }
                    }
                }
            }
        }
        return matchingPurchases
    }

    /**
     * Queries in-app purchases, then subscriptions, then in-app history, each handled on its own.
     * SERVICE_UNAVAILABLE falls back to the matching cache, while other errors are only logged. ok
     * becomes true if any of the three succeeds.
     */
    override suspend fun refreshPurchases() {
        // Purchase retrieval successful for at least one product type.
        var ok = false
        // PURCHASE_RESTORE_STARTED is emitted at the start, whichever result follows.
        purchaseStateFlow.tryEmit(BillingState.PURCHASE_RESTORE_STARTED)
        Log.d(TAG, "Refreshing purchases.")
        // First for in-app purchases.
        val inAppResult = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        )
        val resultCode = inAppResult.billingResult.responseCode
        Log.d(TAG, "refreshPurchases: ${inAppResult.purchasesList}")
        if (resultCode != BillingResponseCode.OK) {
            if (resultCode == BillingResponseCode.SERVICE_UNAVAILABLE) {
                // Google Play can't be reached, fall back to the cached state.
                queryFromLocalCache(inAppSKUs)
            }
            Log.e(TAG, "Problem getting purchases: " + inAppResult.billingResult.debugMessage)
        } else {
            // Passing inAppSKUs lets in-app SKUs missing from the result be reset to unpurchased.
            processPurchaseList(inAppResult.purchasesList, inAppSKUs)
            ok = true
        }

        // Then for subscription purchases.
        val subscriptionResult = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        )
        Log.d(TAG, "refreshPurchases: ${subscriptionResult.billingResult.responseCode}")
        Log.d(TAG, "refreshPurchases: ${subscriptionResult.purchasesList}")
        if (subscriptionResult.billingResult.responseCode != BillingResponseCode.OK) {
            if (subscriptionResult.billingResult.responseCode == BillingResponseCode.SERVICE_UNAVAILABLE) {
                // Google Play can't be reached, fall back to the cached state.
                queryFromLocalCache(subscriptionSKUs)
            }
            Log.e(
                TAG, "Problem getting subscriptions: " + subscriptionResult.billingResult.responseCode
                        + " " + subscriptionResult.billingResult.debugMessage
            )
        } else {
            // Subscriptions that have lapsed are absent from the result, so the reset step marks
            // them unpurchased.
            processPurchaseList(subscriptionResult.purchasesList, subscriptionSKUs)
            ok = true
        }

        // Finally the in-app purchase history.
        val historyResult = billingClient.queryPurchaseHistory(
            QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        )
        val iResult = historyResult.billingResult.responseCode
        if (iResult != BillingResponseCode.OK) {
            if (iResult == BillingResponseCode.SERVICE_UNAVAILABLE) {
                // Google Play can't be reached, fall back to the cached history.
                queryHistoryFromLocalCache(inAppSKUs)
            }
            Log.e(
                TAG, "Problem getting purchases: ${historyResult.purchaseHistoryRecordList} " +
                        historyResult.billingResult.debugMessage
            )
        } else {
            // Runs after the in-app pass, so a SKU found in the history is marked acknowledged
            // even if the current purchases reset it.
            processPurchaseHistoryList(historyResult.purchaseHistoryRecordList, inAppSKUs)
            ok = true
        }
        Log.d(TAG, "refreshPurchases: ${historyResult.purchaseHistoryRecordList}")
        Log.d(TAG, "Refreshing purchases finished.")

        // If purchase retrieval failed for all product types, report billing as unavailable.
        if (ok) {
            // PURCHASE_RESTORED is emitted if any of the three queries succeeded; otherwise
            // billing is reported unavailable and a fresh connection is started.
            purchaseStateFlow.tryEmit(BillingState.PURCHASE_RESTORED)
        } else {
            purchaseStateFlow.tryEmit(BillingState.BILLING_UNAVAILABLE)
            startConnection()
        }
    }

    /**
     * mainHandler posts to the main looper and is shared by all instances for reconnect attempts.
     */
    companion object {
        private val TAG: String = "PurchaseModule: " + GooglePlayBillingDataSource::class.java.simpleName
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * The only way to build an instance; construction starts the connection to Google Play at
         * once.
         */
        fun create(
            application: Application,
            defaultScope: CoroutineScope,
            inAppSKUs: Array<String>?,
            subscriptionSKUs: Array<String>?,
            autoConsumeSKUs: Array<String>?,
            base64: String
        ): GooglePlayBillingDataSource {
            return GooglePlayBillingDataSource(
                application,
                defaultScope,
                inAppSKUs,
                subscriptionSKUs,
                autoConsumeSKUs,
                base64
            )
        }
    }
}
