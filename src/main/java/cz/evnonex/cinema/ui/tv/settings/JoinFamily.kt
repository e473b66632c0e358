/*
 * Sends a family code through the repository and turns the ApiResult into settings UI state. When
 * the join still awaits approval, it also starts approval polling.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun TvSettingsViewModel.joinFamily(code: String): Job = viewModelScope.launch {
    _uiState.value = _uiState.value.copy(isLoading = true, statusMessage = "")
    when (val result = userRepository.joinFamily(code)) {
        is ApiResult.Success -> {
            val response = result.data
            // The join counts as pending if either signal says so: the status is
            // "pending_approval", or isApproved equals false.
            val isPending = response.status == "pending_approval" || response.isApproved == false
            val message = if (isPending) {
                "👨‍👩‍👧‍👦 Запрос отправлен администратору в Telegram. Ожидайте подтверждения..."
            } else {
                "✅ Подключение к семейному доступу успешно!"
            }
            
            _uiState.value = _uiState.value.copy(
                familyCode = code,
                statusMessage = message,
                isLoading = false,
                showFamilyForm = false
            )
            
            // If pending, start polling approval status
            if (isPending) {
                // Any earlier approval job is cancelled first, so only one poller runs when
                // joinFamily is called again.
                approvalJob?.cancel()
                approvalJob = viewModelScope.launch {
                    startFamilyApprovalPolling()
                }
            }
        }
        is ApiResult.Error -> {
            _uiState.value = _uiState.value.copy(statusMessage = "Ошибка: ${result.message}", isLoading = false)
        }
        else -> {
            // Any other result only clears the loading flag, so the status message stays cleared
            // from the start of the call.
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }
}
