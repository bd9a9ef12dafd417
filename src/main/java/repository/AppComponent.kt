package repository

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing.BillingState
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import constants.BillingConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The billing repository: one per process (SlideShowApplication's container). It turns the data
 * source's flows into LiveData for the screens and starts purchases and restores.
 */
class AppComponent(val billingDataSource: GooglePlayBillingDataSource, private val scope: CoroutineScope) {

    private val allSkus: List<String> = BillingConstants.INAPP_SKUS.toList() + BillingConstants.SUBSCRIPTION_SKUS.toList()
    private val prices = HashMap<String, LiveData<String>>()
    private val trials = HashMap<String, LiveData<String>>()

    val billingState: LiveData<BillingState> = liveData(billingDataSource.getBillingStateFlow())

    /** The products bought and acknowledged; empty while nothing is. */
    val purchasedProducts: LiveData<List<String>> = liveData(
        combine(allSkus.map { sku -> billingDataSource.isPurchased(sku).map { purchased -> if (purchased) sku else null } }) { skus ->
            skus.filterNotNull()
        })

    fun getOwnedProducts(): List<String> = billingDataSource.getPurchasedSkus()

    fun getPrice(sku: String): LiveData<String> = prices.getOrPut(sku) { liveData(billingDataSource.getSkuPrice(sku, 0)) }

    /** The trial period of the product's first offer ("P1W", ...), empty when it has none. */
    fun getTrial(sku: String): LiveData<String> = trials.getOrPut(sku) {
        liveData(billingDataSource.getSkuPrice(sku, 0).map {
            billingDataSource.skuDetailsFlow.value.firstOrNull { info -> info.sku == sku }?.freeTrialPeriod ?: ""
        })
    }

    fun purchase(activity: Activity, sku: String) {
        billingDataSource.launchBillingFlow(activity, sku, 0)
    }

    fun restorePurchases() {
        scope.launch { billingDataSource.refreshPurchases() }
    }

    private fun <T> liveData(flow: Flow<T>): LiveData<T> {
        val data = MutableLiveData<T>()
        // The scope runs on the main thread, so each value is set in order.
        scope.launch { flow.collect { data.value = it } }
        return data
    }
}
