/*
 * Registers an email and phone through the repository and, on success, stores both in prefs and
 * marks the UI as waiting for the PIN sent by email.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import cz.evnonex.cinema.data.model.ApiResult

fun TvSettingsViewModel.register(email: String, phone: String): Job = viewModelScope.launch {
    _uiState.value = _uiState.value.copy(isLoading = true, statusMessage = "")
    when (val result = userRepository.register(email, phone)) {
        is ApiResult.Success -> {
            // Both values are saved only after a successful call, so a failed registration leaves
            // the stored email and phone as they were.
            userRepository.prefs.setEmail(email)
            userRepository.prefs.setPhone(phone)
            _uiState.value = _uiState.value.copy(
                registrationSent = true,
                statusMessage = "PIN-код отправлен на $email",
                isLoading = false
            )
        }
        is ApiResult.Error -> {
            _uiState.value = _uiState.value.copy(statusMessage = "Ошибка: ${result.message}", isLoading = false)
        }
        else -> {
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }
}
