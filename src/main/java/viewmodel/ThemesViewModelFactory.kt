/*
 * Builds ThemeViewModel instances with the given repository for ViewModelProvider, and throws
 * IllegalArgumentException for any class it cannot supply.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.prefs.ThemesRepository

class ThemesViewModelFactory(private val repository: ThemesRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for ViewModel itself or for any other supertype
        // of ThemeViewModel.
        if (modelClass.isAssignableFrom(ThemeViewModel::class.java)) {
            return ThemeViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class " + modelClass.name)
    }
}
