/*
 * Saves a cloud backup with no label through the user repository. Progress and outcome go to the
 * backup-specific loading flag and message, so the general status fields are untouched.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.launch

fun TvSettingsViewModel.createCloudBackup() {
    viewModelScope.launch {
        _uiState.value = _uiState.value.copy(backupStatusMessage = "", isBackupLoading = true)
        when (val r = userRepository.saveCloudBackup(label = null)) {
            is ApiResult.Success -> {
                _uiState.value = _uiState.value.copy(
                    isBackupLoading = false, backupStatusMessage = "✅ Облачный снимок успешно сохранен!"
                )
                // Reloads the backup list only after a successful save, so the new snapshot
                // appears. On error or any other result the current list stays as it is.
                loadCloudBackups()
            }
            is ApiResult.Error -> {
                _uiState.value = _uiState.value.copy(
                    isBackupLoading = false, backupStatusMessage = "❌ Ошибка: ${r.message}"
                )
            }
            else -> {
                _uiState.value = _uiState.value.copy(isBackupLoading = false)
            }
        }
    }
}
