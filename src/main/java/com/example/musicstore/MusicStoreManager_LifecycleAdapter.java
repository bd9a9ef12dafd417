/*
 * Routes lifecycle events to the MusicStoreManager method annotated for each one. Calls flagged
 * onAny are ignored, and only the create, resume, pause and destroy events do anything. When a
 * logger is supplied, a method runs only if the logger approves it, and each event returns after
 * its single method.
 */
package com.example.musicstore;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MusicStoreManager_LifecycleAdapter implements GeneratedAdapter {
    final MusicStoreManager manager;

    MusicStoreManager_LifecycleAdapter(MusicStoreManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The manager has no ON_ANY handlers, so these calls need no dispatch.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreatManager", 1)) {
                this.manager.onCreatManager();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResumeManager", 1)) {
                this.manager.onResumeManager();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPauseManager", 1)) {
                this.manager.onPauseManager();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroyManager", 1)) {
                this.manager.onDestroyManager();
            }
        }
    }
}
