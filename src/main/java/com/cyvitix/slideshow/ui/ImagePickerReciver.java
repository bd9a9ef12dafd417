/*
 * Opens PurchaseActivity whenever a broadcast reaches this receiver, ignoring the intent's
 * contents. The activity is launched from the application context.
 */
package com.cyvitix.slideshow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvitix.slideshow.billings.PurchaseActivity;

public class ImagePickerReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intent1 = new Intent(context.getApplicationContext(), PurchaseActivity.class);
        // The receiver's context need not be an Activity.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);

    }
}
