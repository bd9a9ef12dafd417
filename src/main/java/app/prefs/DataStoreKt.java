package app.prefs;

import android.content.Context;

import i0.f_2;

import me.r_2;
import me.z_2;

import te.h_2;

public final class DataStoreKt {
    static final h_2<Object>[] dataStoreProperties;
    private static final pe.a_2 dataStoreDelegate;
    static {
        // Single-entry property array; readDataStore always hands entry 0 to the delegate.
        dataStoreProperties = new h_2[]{z_2.e(new r_2(DataStoreKt.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 1)) };
        String dataStoreFileName = "user_preferences";
        dataStoreDelegate = k0.a_2.b(dataStoreFileName, null, null, null, 14, null);
    }

    public static final f_2 getDataStore2(Context context) {
        return readDataStore(context);
    }

    /**
     * Every call goes through the one static delegate built in the static block.
     */
    private static final f_2<l0.d_2> readDataStore(Context context) {
        return (f_2)dataStoreDelegate.a(context, dataStoreProperties[0]);
    }
}
