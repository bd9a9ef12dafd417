/*
 * Abstract broadcast receiver base with no behaviour beyond its tag.
 */
package com.cyvitix.libffmpeg;

import android.content.BroadcastReceiver;

public abstract class SaveBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = SaveBroadcastReceiver.class.getCanonicalName();
}
