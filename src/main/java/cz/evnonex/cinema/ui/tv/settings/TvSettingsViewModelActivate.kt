/*
 * Activates the device with a PIN through the user repository, running in the view-model scope and
 * writing the outcome into the settings UI state by copying it.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.launch

fun TvSettingsViewModel.activate(pin: String) {
    viewModelScope.launch {
        // Clears the old status and sets the loading flag before the suspending call, so no stale
        // message shows while it runs.
        _uiState.value = _uiState.value.copy(statusMessage = "", isLoading = true)
        // Any result other than Success or Error only clears the loading flag, leaving
        // subscription and dialog state unchanged.
        when (val r = userRepository.activate(pin)) {
            is ApiResult.Success  -> _uiState.value =
                _uiState.value.copy(
                    isActivated = true,
                    statusMessage = "✅ Устройство активировано!",
                    isLoading = false,
                    showAuthForm = false
                )
            is ApiResult.Error    -> _uiState.value =
                _uiState.value.copy(statusMessage = "Неверный PIN: ${r.message}", isLoading = false)
            else                  -> _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }
}
