package cz.evnonex.cinema.ui.tv.settings

import cz.evnonex.cinema.data.model.ApiResult

suspend fun TvSettingsViewModel.restoreCloudBackup(backupId: Int) {
    // Clears the previous message first. A result that is neither Success nor Error then leaves it
    // empty and only stops loading.
    _uiState.value = _uiState.value.copy(cloudLoading = true, cloudMessage = "")
    when (val result = userRepository.restoreCloudBackup(backupId)) {
        is ApiResult.Success -> _uiState.value = _uiState.value.copy(
            cloudLoading = false,
            cloudMessage = "✅ Восстановлено: избранное (${result.data.restoredFavorites}), история (${result.data.restoredHistory})"
        )
        is ApiResult.Error -> _uiState.value = _uiState.value.copy(cloudLoading = false, cloudMessage = "❌ Ошибка восстановления: ${result.message}")
        else -> _uiState.value = _uiState.value.copy(cloudLoading = false)
    }
}
