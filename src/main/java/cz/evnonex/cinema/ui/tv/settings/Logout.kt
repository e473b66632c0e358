package cz.evnonex.cinema.ui.tv.settings

suspend fun TvSettingsViewModel.logout() {
    userRepository.logout()
    // Trial status is recomputed from prefs, and zero or fewer days marks the trial inactive.
    val trialDays = prefs.getRemainingTrialDays()
    _uiState.value = _uiState.value.copy(
        token = "",
        userEmail = "",
        familyJoinCode = "",
        familyJoinStatus = false,
        trialDaysLeft = trialDays,
        isTrialActive = trialDays > 0,
        message = "🚪 Устройство успешно отвязано от аккаунта"
    )
}
