/*
 * Starts a MyShows sync for a login on the view model's scope and writes the loading state, then
 * either the synced count or the error message, into the shared UI state.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.launch

/** Synchronizace MyShows seriálů */
fun TvSettingsViewModel.syncMyShows(login: String) {
    viewModelScope.launch {
        // Clears the previous message and shows loading before the suspending repository call.
        _uiState.value = _uiState.value.copy(statusMessage = "", isLoading = true)
        // Any other result only ends loading and leaves the message empty.
        when (val r = userRepository.syncMyShows(login)) {
            is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                statusMessage = "✅ MyShows синхронизировано: ${r.data.synced} сериалов",
                myShowsLogin = login,
                isLoading = false,
                showMyShowsForm = false)
            is ApiResult.Error   -> _uiState.value = _uiState.value.copy(
                statusMessage = "Ошибка: ${r.message}",
                isLoading = false)
            else -> _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }
}
