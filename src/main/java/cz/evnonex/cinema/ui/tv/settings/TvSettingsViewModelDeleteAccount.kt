/*
 * Deletes the user's account on the server. On success it resets the settings state to an
 * unregistered device: the activated flag is dropped, cloud backups are emptied and the trial
 * status is recomputed.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.launch

fun TvSettingsViewModel.deleteAccount() {
    viewModelScope.launch {
        _uiState.value = _uiState.value.copy(statusMessage = "", isLoading = true)
        when (val result = userRepository.deleteAccount()) {
            is ApiResult.Success -> {
                // Trial days come from local prefs rather than being reset, so any remaining trial
                // survives the deletion. For example, 3 days left gives isTrialActive true, while
                // 0 gives false.
                val trialDays = prefs.getRemainingTrialDays()
                _uiState.value = _uiState.value.copy(
                    isActivated      = false,
                    remainingTrialDays = trialDays,
                    isTrialActive    = trialDays > 0,
                    statusMessage    = "🗑️ Аккаунт и все данные успешно удалены с сервера",
                    isLoading        = false,
                    cloudBackups     = emptyList()
                )
            }
            is ApiResult.Error -> {
                _uiState.value =
                    _uiState.value.copy(statusMessage = "Ошибка удаления: ${result.message}", isLoading = false)
            }
            else -> {
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }
}
