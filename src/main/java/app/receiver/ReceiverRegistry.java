/*
 * Shares one broadcast receiver among a set of listeners. The receiver is registered on the
 * application context while the registry is active or has listeners, and is unregistered once
 * neither is true. notifyListeners delivers a value to each listener, and subclasses implement
 * onReceive.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.common.ContextUtils;
import app.common.DataSource;

public abstract class ReceiverRegistry {
    private final Context context;
    public final DataSource dataSource;
    private final IntentFilter filter;
    protected final Set listeners;
    private InnerReceiver receiver;
    private volatile boolean active;

    protected ReceiverRegistry(DataSource dataSource, IntentFilter filter, Context context) {
        this.listeners = new HashSet();
        this.receiver = null;
        this.active = false;
        this.dataSource = dataSource;
        this.filter = filter;
        // Register and unregister both use this stored context, so they always act on the same
        // context.
        this.context = ContextUtils.getApplicationContext(context);
    }

    // Keeps the receiver registered only while active or while listeners exist.
    private final void updateRegistration() {
        if ((this.active || !this.listeners.isEmpty()) && this.receiver == null) {
            this.receiver = new InnerReceiver(this, null);
            this.context.registerReceiver(this.receiver, this.filter);
        }
        if (!this.active && this.listeners.isEmpty() && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    protected abstract void onReceive(Context context, Intent intent);

    public final synchronized void setActive(boolean bl) {
        this.active = bl;
        this.updateRegistration();
    }

    public final synchronized void notifyListeners(Object object) {
        // Iterating over a copy lets a listener change the set during onUpdate without a
        // ConcurrentModificationException. Every element must be a ReceiverListener or the cast
        // throws.
        Iterator iterator = new HashSet(this.listeners).iterator();
        while (iterator.hasNext()) {
            ReceiverListener listener = (ReceiverListener) iterator.next();
            listener.onUpdate(object);
        }
    }

    public final synchronized boolean isRegistered() {
        return this.receiver != null;
    }
}
