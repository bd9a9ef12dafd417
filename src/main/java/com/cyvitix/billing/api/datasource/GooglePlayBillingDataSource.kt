package com.cyvitix.billing.api.datasource

import android.util.Log
import app.billing.BillingState
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.b_2
import kotlinx.coroutines.launch
import l0.f_2
import l0.g_2

class GooglePlayBillingDataSource {

    private suspend fun processPurchaseList(
        purchases: List<Purchase>?,
        skusToUpdate: List<String>?
    ) {
        var hasPurchasedAndAcknowledge: Boolean
        if (purchases != null) {
            for (purchase in purchases) {
                hasPurchasedAndAcknowledge = false
                defaultScope.launch {
                    for (sku in purchase.products) {
                        hasPurchasedAndAcknowledge = if (knownSkus.contains(sku)) {
                            true
                        } else if (hasPurchasedAndAcknowledge) {
                            Log.e(
                                TAG,
                                "Purchase cannot contain a mixture of consumableand non-consumable items: ${purchase.products}"
                            )
                            hasPurchasedAndAcknowledge = false
                            break
                        } else {
                            continue
                        }
                    }
                    if (!hasPurchasedAndAcknowledge) {
                        // Acknowledge the purchase if it hasn't already been acknowledged.
                        if (!purchase.h()) {
                            val acknowledgePurchaseParams =
                                b_2.b()
                                    .b(purchase.e())
                                    .a()
                            val billingResult =
                                com.android.billingclient.api.f_2.a(
                                    billingClient, acknowledgePurchaseParams
                                )
                            // 0 is the OK response code
                            if (billingResult.b() != 0) {
                                Log.e(
                                    TAG,
                                    "Error acknowledging purchase: ${purchase.products}"
                                )
                            } else {
                                // Grant entitlement to the user.
                                for (sku in purchase.products) {
                                    setSkuState(sku, BillingState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                                    g_2.a(getPurchaseDataStoreOf(application)) { preferences ->
                                        preferences.i(f_2.a(sku), true)
                                    }
                                }
                            }
                        } else {
                            return@launch
                        }
                    } else {
                        consumePurchase(purchase)
                        ownedSkusFlow.d(purchase.products)
                        return@launch
                    }
                    Log.d(TAG, "processPurchaseList: ${purchase.products}")
                    ownedSkusFlow.d(purchase.skus)
                }
            }
        }
        if (skusToUpdate != null) {
            for (sku in skusToUpdate) {
                // Clear the stored flag of SKUs that no purchase contains.
                if (purchases == null || purchases.none { it.products.contains(sku) }) {
                    defaultScope.launch {
                        g_2.a(getPurchaseDataStoreOf(application)) { preferences ->
                            preferences.i(f_2.a(sku), false)
                        }
                    }
                }
            }
        }
    }

}
