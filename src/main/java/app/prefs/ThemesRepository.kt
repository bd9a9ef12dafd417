package app.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import java.io.IOException

/**
 * The "downloaded" flag of each theme, one boolean per theme id in the preferences DataStore.
 */
class ThemesRepository(private val dataStore: DataStore<Preferences>) {

    private fun key(themeId: String) = booleanPreferencesKey(themeId)

    /**
     * An id never stored reads as not downloaded; an unreadable store reads as empty.
     */
    fun observeDownloaded(themeId: String): Flow<UserPreferences> = dataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { UserPreferences(it[key(themeId)] ?: false) }
        .distinctUntilChanged()

    suspend fun setDownloaded(themeId: String, downloaded: Boolean) {
        dataStore.edit { it[key(themeId)] = downloaded }
    }

    /**
     * Stores the flag only for an id not stored yet, so a theme already marked downloaded keeps
     * its flag when the catalogue lists it again.
     */
    suspend fun addTheme(themeId: String, downloaded: Boolean) {
        dataStore.edit { if (!it.contains(key(themeId))) it[key(themeId)] = downloaded }
    }
}
