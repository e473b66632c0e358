package cz.evnonex.cinema.ui.tv.settings

suspend fun TvSettingsViewModel.setStartupScreen(screen: String) {
    // Saved first, so if saving throws, the UI state is unchanged.
    prefs.setStartupScreen(screen)
    _uiState.value = _uiState.value.copy(startupScreen = screen)
}
