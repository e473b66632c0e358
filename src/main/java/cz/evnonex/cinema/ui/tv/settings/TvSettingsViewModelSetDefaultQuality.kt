/*
 * Saves the default quality to preferences, then mirrors it into the UI state so the screen
 * updates.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun TvSettingsViewModel.setDefaultQuality(quality: String): Job = viewModelScope.launch {
    prefs.setDefaultQuality(quality)
    _uiState.value = _uiState.value.copy(defaultQuality = quality)
}
