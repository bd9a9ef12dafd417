/*
 * Demo screen that creates a purchase controller in onCreate and attaches it as a lifecycle
 * observer, so its event registration follows the activity's start and stop. A click handler
 * starts a purchase of the primary subscription.
 */
package com.cyvitix.billing.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitix.billing.ResourceIds;
import com.cyvitix.billing.core.ProductIds;
import com.cyvitix.billing.controllers.AppPurchaseController;

public class ExampleActivity extends AppCompatActivity {
    private AppPurchaseController purchaseController;
    void initPurchaseController() {
        purchaseController = new AppPurchaseController(this);
        // Without the observer, the controller would never register on the EventBus and would miss
        // purchase request events.
        getLifecycle().addObserver(purchaseController);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_example);
        initPurchaseController();

    }

    // just to demonstrate use on click of any button or view
    public void onFreeTrialCliked(View view) {
        // activate free trail
        purchaseController.startPurchase(ProductIds.PRIMARY_SUBSCRIPTION_SKU, "subs");

    }

}
