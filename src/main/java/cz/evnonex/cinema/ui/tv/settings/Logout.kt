/*
 * Logs out through the repository, clears the email and family code from UI state, and recomputes
 * the trial fields from the stored remaining days.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun TvSettingsViewModel.logout(): Job = viewModelScope.launch {
    userRepository.logout()
    val trialDays = prefs.getRemainingTrialDays()
    _uiState.value = _uiState.value.copy(
        email = "",
        familyCode = "",
        remainingTrialDays = trialDays,
        isTrialActive = trialDays > 0,
        statusMessage = "🚪 Устройство успешно отвязано от аккаунта"
    )
}
