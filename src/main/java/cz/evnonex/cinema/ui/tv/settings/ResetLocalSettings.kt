package cz.evnonex.cinema.ui.tv.settings

suspend fun TvSettingsViewModel.resetLocalSettings() {
    userRepository.prefs.resetLocalSettings()
    // The UI state is set to 10 directly so the screen shows the reset value without reloading
    // prefs.
    _uiState.value = _uiState.value.copy(
        message = "⚙️ Настройки устройства сброшены к значениям по умолчанию",
        seekStepSeconds = 10
    )
}
