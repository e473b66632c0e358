package cz.evnonex.cinema.ui.tv.settings

import cz.evnonex.cinema.data.model.ApiResult

suspend fun TvSettingsViewModel.loadCloudBackups() {
    // On failure the current backup list is kept and no message is shown.
    when (val result = userRepository.listCloudBackups()) {
        is ApiResult.Success -> {
            _uiState.value = _uiState.value.copy(cloudBackups = result.data)
        }
        else -> {}
    }
}
