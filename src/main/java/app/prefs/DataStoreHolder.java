/*
 * Keeps a single preferences DataStore in a static field, reached through the instance singleton.
 * init must run with the Application first; calling getDataStore before that throws Kotlin's
 * UninitializedPropertyAccessException for "dataStore".
 */
package app.prefs;

import android.app.Application;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import kotlin.jvm.internal.Intrinsics;

public final class DataStoreHolder {
    public static final DataStoreHolder instance = new DataStoreHolder();
    private static DataStore<Preferences> dataStore;

    private DataStoreHolder() {}

    public final DataStore<Preferences> getDataStore() {
        DataStore<Preferences> store = dataStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataStore");
            store = null;
        }
        return store;
    }

    public final void init(Application appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        // A later init call replaces the stored reference with whatever DataStoreKt returns for
        // the new context.
        DataStoreHolder.dataStore = DataStoreKt.getDataStore(appContext);
    }
}
