/*
 * Exposes a theme repository to the screens. addTheme and setThemeDownloaded run their repository
 * writes on an IO-dispatched scope, which onCleared cancels. Reads are passed through as a Flow or
 * wrapped in LiveData, and the LiveData form collects the flow only while it has active observers.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.prefs.ThemesRepository
import app.prefs.UserPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The themes' "downloaded" flags for the screens: writes go to the DataStore in the background,
 * reads come as a Flow or as LiveData that follows the store while observed.
 */
class ThemeViewModel(private val repository: ThemesRepository) : ViewModel() {

    /**
     * SupervisorJob keeps one failed write from cancelling the other writes on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun addTheme(themeId: String, downloaded: Boolean) {
        scope.launch { repository.addTheme(themeId, downloaded) }
    }

    fun setThemeDownloaded(themeId: String, downloaded: Boolean) {
        scope.launch { repository.setDownloaded(themeId, downloaded) }
    }

    fun observeDownloaded(themeId: String): Flow<UserPreferences> = repository.observeDownloaded(themeId)

    fun getDownloadState(themeId: String): LiveData<UserPreferences> = FlowLiveData(observeDownloaded(themeId))

    override fun onCleared() {
        scope.cancel()
    }

    /**
     * Starts collecting when it gains an active observer and cancels the collection when it loses
     * the last one. Each reactivation therefore collects the flow afresh from a new job.
     */
    private class FlowLiveData<T>(private val flow: Flow<T>) : LiveData<T>() {
        private var job: Job? = null

        override fun onActive() {
            // Main.immediate runs the collection on the main thread, where LiveData allows value
            // to be set directly.
            job = CoroutineScope(Dispatchers.Main.immediate).launch { flow.collect { value = it } }
        }

        override fun onInactive() {
            job?.cancel()
        }
    }
}
