/*
 * Resets the device settings in prefs, sets the UI seek step back to 10 seconds and shows a
 * confirmation message.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun TvSettingsViewModel.resetLocalSettings(): Job = viewModelScope.launch {
    userRepository.prefs.resetLocalSettings()
    _uiState.value = _uiState.value.copy(
        statusMessage = "⚙️ Настройки устройства сброшены к значениям по умолчанию",
        seekSeconds = 10
    )
}
