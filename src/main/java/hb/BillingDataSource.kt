package hb

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import app.billing.BillingState
import kotlinx.coroutines.flow.Flow

/**
 * What the app asks of a billing store: per-product state and price flows, the purchase flow and
 * a refresh of the purchases. It observes the lifecycle of the screen that shows it.
 */
interface BillingDataSource : LifecycleObserver {
    fun getOwnedSkus(): Flow<List<String>>

    fun getSkuPrice(sku: String, index: Int): Flow<String>

    fun getSkuPriceCurrencyCode(sku: String, index: Int): Flow<String>

    fun isPurchased(sku: String): Flow<Boolean>

    fun launchBillingFlow(activity: Activity?, sku: String, index: Int, vararg upgradeSKUs: String)

    fun getBillingStateFlow(): Flow<BillingState>

    fun getPurchasedSkus(): List<String>

    suspend fun refreshPurchases()
}
