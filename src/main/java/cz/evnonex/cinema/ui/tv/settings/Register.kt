package cz.evnonex.cinema.ui.tv.settings

import cz.evnonex.cinema.data.model.ApiResult

suspend fun TvSettingsViewModel.register(email: String, phone: String) {
    _uiState.value = _uiState.value.copy(isLoading = true, message = "")
    when (val result = userRepository.register(email, phone)) {
        is ApiResult.Success -> {
            // Contact details are stored only on success, so a failed registration leaves the
            // earlier saved values untouched.
            userRepository.prefs.setEmail(email)
            userRepository.prefs.setPhone(phone)
            _uiState.value = _uiState.value.copy(
                otpRequested = true,
                message = "PIN-код отправлен на $email",
                isLoading = false
            )
        }
        is ApiResult.Error -> {
            _uiState.value = _uiState.value.copy(message = "Ошибка: ${result.message}", isLoading = false)
        }
        else -> {
            // Any other result only clears the spinner, and the message stays empty.
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }
}
