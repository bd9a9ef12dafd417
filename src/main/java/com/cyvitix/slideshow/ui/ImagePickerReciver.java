package com.cyvitix.slideshow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvitix.slideshow.billings.PurchaseActivity;

/**
 * On any broadcast it is registered for, opens PurchaseActivity. The intent's contents are
 * ignored.
 */
public class ImagePickerReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intent1 = new Intent(context.getApplicationContext(), PurchaseActivity.class);
        context.startActivity(intent1);

    }
}
