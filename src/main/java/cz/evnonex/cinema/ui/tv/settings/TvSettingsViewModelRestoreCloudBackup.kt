/*
 * Restores a cloud backup by id in the view model's scope, setting the loading flag first and then
 * a status message built from the repository's result.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import cz.evnonex.cinema.data.model.ApiResult

fun TvSettingsViewModel.restoreCloudBackup(backupId: Int): Job = viewModelScope.launch {
    _uiState.value = _uiState.value.copy(isBackupLoading = true, backupStatusMessage = "")
    // Results other than Success or Error only clear the loading flag, leaving the message empty.
    when (val result = userRepository.restoreCloudBackup(backupId)) {
        is ApiResult.Success -> _uiState.value = _uiState.value.copy(
            isBackupLoading = false,
            backupStatusMessage = "✅ Восстановлено: избранное (${result.data.restoredFavorites}), история (${result.data.restoredHistory})"
        )
        is ApiResult.Error -> _uiState.value = _uiState.value.copy(isBackupLoading = false, backupStatusMessage = "❌ Ошибка восстановления: ${result.message}")
        else -> _uiState.value = _uiState.value.copy(isBackupLoading = false)
    }
}
