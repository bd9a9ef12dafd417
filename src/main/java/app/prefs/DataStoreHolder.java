package app.prefs;

import android.app.Application;

import i0.f_2;

import kotlin.jvm.internal.Intrinsics;

public final class DataStoreHolder {
    public static final DataStoreHolder instance = new DataStoreHolder();
    private static f_2<l0.d_2> dataStore;

    private DataStoreHolder() {}

    /**
     * Call init() first; until then the static field is unset.
     */
    public final f_2<l0.d_2> getDataStore() {
        f_2<l0.d_2> store = dataStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataStore");
            store = null;
        }
        return store;
    }

    /**
     * Each call reassigns the single static store that all callers share.
     */
    public final void init(Application appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        DataStoreHolder.dataStore = DataStoreKt.getDataStore2(appContext);
    }
}
