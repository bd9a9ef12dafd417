/*
 * Connects an activity to Play billing through a BillingManager and keeps purchase state in step
 * with billing callbacks. Purchases start either from a direct startPurchase call or from a
 * PurchaseRequestEvent on the EventBus. The controller only receives those events between the
 * lifecycle start and stop events, because it registers on ON_START and unregisters on ON_STOP.
 * The nested listener writes restored, cleared and revoked purchases to storage through the static
 * application context, then posts state or purchase events for other subscribers.
 */
package com.cyvitix.billing.controllers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.Purchase;
import com.cyvitix.billing.core.BillingManager;
import com.cyvitix.billing.core.ProductIds;
import com.cyvitix.billing.core.PurchaseStore;
import com.cyvitix.billing.events.PurchaseRequestEvent;
import com.cyvitix.billing.events.PurchaseStateEvent;
import com.cyvitix.billing.events.PurchasesEvent;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppPurchaseController implements LifecycleObserver
{
    private static final String TAG = AppPurchaseController.class.getCanonicalName();

    private BillingManager billingManager;
    /**
     * Kept soft so the controller does not hold the activity strongly; the billing manager gets
     * only the application context.
     */
    private SoftReference<Activity> activityRef;

    /**
     * Static so the nested static listener can reach it; each new controller overwrites it with
     * its activity's application context.
     */
    static  Context appContext;

    public AppPurchaseController(Activity activity) {
        activityRef = new SoftReference<>(activity);
        appContext = activity.getApplicationContext();
        billingManager = new BillingManager(activity.getApplicationContext(), new BillingListener(this));
    }

    public static String getSkuName(String sku) {
        return PurchaseUtils.getSkuName(sku);
    }

    /**
     * True if either subscription check passes or the one-time product is recorded as purchased.
     */
    public static boolean hasPurchase(Activity activity) {
        return hasSubscription(activity) || isPurchased(ProductIds.ONE_TIME_SKU, activity);
    }

    public static boolean isPurchased(String sku, Activity activity) {
        return PurchaseUtils.isPurchased(sku, activity);
    }

    public static boolean hasSubscription(Activity activity) {
        // The primary subscription goes through the "active" check and the secondary through the
        // "valid" check, so the two are judged by different rules.
        return PurchaseUtils.isSubscriptionActive(ProductIds.PRIMARY_SUBSCRIPTION_SKU, activity) || PurchaseUtils.isSubscriptionValid(ProductIds.SECONDARY_SUBSCRIPTION_SKU, activity);
    }

    /**
     * Records the selected product before the billing flow opens, then saves it to the purchase
     * store after the flow has been asked to start.
     */
    public void startPurchase(String sku, String type) {
        PurchaseUtils.setSelectedSku(sku, appContext);
        this.billingManager.initiatePurchaseFlow(this.activityRef.get(), sku, type);
        PurchaseStore.saveSku(appContext, sku);
    }

    /**
     * Delivered on the main thread, which the billing flow needs because it opens UI from the
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseRequestEvent(PurchaseRequestEvent purchaseRequestEvent) {
        startPurchase(purchaseRequestEvent.sku, purchaseRequestEvent.skuType);
    }


    /**
     * Paired with onStop, so registration lasts only while the activity is started and a second
     * register does not happen for the same start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    // Holds the controller weakly so the billing manager does not keep it alive
    private static class BillingListener implements BillingManager.BillingCallback {

        private WeakReference<AppPurchaseController> controllerRef;

        BillingListener(AppPurchaseController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }


        @Override
        public void loadSkus() {
            // Skips loading once the controller has been collected; the other callbacks use only
            // the static context and run regardless.
            if (controllerRef.get() != null) {
                Log.d(TAG, "billing manager will load skus");
                PurchaseUtils.loadSkus(controllerRef.get().billingManager);
            }
        }

        @Override
        public void onPurchasesRestored(List<Purchase> purchases) {
            // Saves first so the posted state already reflects the restored purchases.
            PurchaseUtils.savePurchases(appContext, purchases);
            EventBus.getDefault().post(new PurchaseStateEvent(PurchaseUtils.getPurchaseState()));
        }

        @Override
        public void onPurchaseHistoryCleared() {
            // Unlike restore and revoke, this posts no state event, so subscribers are not told
            // the history was cleared.
            PurchaseUtils.clearPurchases(appContext);
        }

        @Override
        public void onPurchasesRevoked(List<Purchase> purchases) {
            PurchaseUtils.removePurchases(appContext, purchases);
            EventBus.getDefault().post(new PurchaseStateEvent(PurchaseUtils.getPurchaseState()));
        }

        @Override
        public void onAccountUnavailable() {
            // Posted as a plain String, so only subscribers that take a String parameter receive
            // it.
            EventBus.getDefault().post("billing account unavailable");
        }

        @Override
        public void onPurchasesSuccessful(List<Purchase> purchases) {
            Log.d(TAG, "onPurchasesSuccessful callback received");
            // The purchases are forwarded as they are and are not saved here, unlike restored or
            // revoked ones.
            EventBus.getDefault().post(new PurchasesEvent(purchases));
        }
    }
}
