/*
 * Persists the idle dimmer minutes in preferences and then copies the same value into the UI
 * state.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun TvSettingsViewModel.setIdleDimmerMinutes(minutes: Int): Job = viewModelScope.launch {
    prefs.setIdleDimmerMinutes(minutes)
    _uiState.value = _uiState.value.copy(idleDimmerMinutes = minutes)
}
