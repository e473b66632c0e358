/*
 * Deletes one cloud backup by id and refreshes the list on success. It follows the same flow as
 * backup creation and uses the same backup loading flag and message fields.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import kotlinx.coroutines.launch

fun TvSettingsViewModel.deleteCloudBackup(backupId: Int) {
    viewModelScope.launch {
        _uiState.value = _uiState.value.copy(backupStatusMessage = "", isBackupLoading = true)
        when (val r = userRepository.deleteCloudBackup(backupId)) {
            is ApiResult.Success -> {
                _uiState.value = _uiState.value.copy(
                    isBackupLoading = false, backupStatusMessage = "✅ Резервная копия удалена"
                )
                // The list is reloaded only on success, so a failed delete leaves the shown
                // backups as they were while the message reports the error.
                loadCloudBackups()
            }
            is ApiResult.Error -> {
                _uiState.value = _uiState.value.copy(
                    isBackupLoading = false, backupStatusMessage = "❌ Ошибка удаления: ${r.message}"
                )
            }
            else -> {
                _uiState.value = _uiState.value.copy(isBackupLoading = false)
            }
        }
    }
}
