/*
 * Polls the repository until the device is approved, then posts a success message to the UI state.
 */
package cz.evnonex.cinema.ui.tv.settings

import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.delay

// Checks the auth status every 3 seconds, at most 120 times, until the device is approved
suspend fun TvSettingsViewModel.startFamilyApprovalPolling() {
    // 120 polls at 3000 ms each span about six minutes; if none shows approval, the function
    // returns with no message.
    repeat(120) {
        delay(3000L)
        // Non-success results are skipped, and the next poll still runs.
        when (val result = userRepository.checkAuthStatus()) {
            is ApiResult.Success -> {
                if (result.data.isApproved || result.data.status == "approved" || result.data.activated) {
                    _uiState.value = _uiState.value.copy(
                        statusMessage = "✅ Устройство успешно одобрено администратором в Telegram!"
                    )
                    return
                }
            }
            else -> {}
        }
    }
}
