/*
 * Provides the preferences DataStore kept in the file user_preferences through the androidx
 * preferencesDataStore property delegate. The static block builds the delegate and a one-entry
 * KProperty array, because the delegate's getValue needs a property object. getDataStore forwards
 * to readDataStore, which passes the context and that property.
 */
package app.prefs;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.PreferenceDataStoreDelegateKt;
import androidx.datastore.preferences.core.Preferences;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class DataStoreKt {
    static final KProperty<?>[] dataStoreProperties;
    private static final ReadOnlyProperty<Context, DataStore<Preferences>> dataStoreDelegate;
    static {
        dataStoreProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(DataStoreKt.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 1)) };
        String dataStoreFileName = "user_preferences";
        // The arguments are the file name, no corruption handler, a migrations producer that
        // returns an empty list for any context, and an IO-dispatcher scope whose SupervisorJob
        // keeps one failed child from cancelling the rest.
        dataStoreDelegate = PreferenceDataStoreDelegateKt.preferencesDataStore(dataStoreFileName, null, context -> CollectionsKt.emptyList(),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))));
    }

    public static final DataStore<Preferences> getDataStore(Context context) {
        return readDataStore(context);
    }

    private static final DataStore<Preferences> readDataStore(Context context) {
        return dataStoreDelegate.getValue(context, dataStoreProperties[0]);
    }
}
