package cz.evnonex.cinema.ui.tv.settings

suspend fun TvSettingsViewModel.setIdleDimmerMinutes(minutes: Int) {
    // Saved first, so if saving throws, the UI state is unchanged.
    prefs.setIdleDimmerMinutes(minutes)
    _uiState.value = _uiState.value.copy(idleDimmerMinutes = minutes)
}
