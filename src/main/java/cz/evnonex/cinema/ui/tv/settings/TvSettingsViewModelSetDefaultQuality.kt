package cz.evnonex.cinema.ui.tv.settings

suspend fun TvSettingsViewModel.setDefaultQuality(quality: String) {
    // Saved first, so if saving throws, the UI state is unchanged.
    prefs.setDefaultQuality(quality)
    _uiState.value = _uiState.value.copy(defaultQuality = quality)
}
