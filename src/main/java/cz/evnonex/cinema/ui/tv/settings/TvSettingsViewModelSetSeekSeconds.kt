package cz.evnonex.cinema.ui.tv.settings

suspend fun TvSettingsViewModel.setSeekSeconds(seconds: Int) {
    // Saved first, so if saving throws, the UI state is unchanged.
    prefs.setSeekSeconds(seconds)
    _uiState.value = _uiState.value.copy(seekSeconds = seconds)
}
