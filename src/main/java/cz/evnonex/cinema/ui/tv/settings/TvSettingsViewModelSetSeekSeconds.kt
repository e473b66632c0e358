/*
 * Stores the seek step in seconds in preferences, then reflects it in the UI state.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun TvSettingsViewModel.setSeekSeconds(seconds: Int): Job = viewModelScope.launch {
    prefs.setSeekSeconds(seconds)
    _uiState.value = _uiState.value.copy(seekSeconds = seconds)
}
