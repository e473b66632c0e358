/*
 * Keeps one UpdateUiState in a StateFlow for the UI to observe, and changes it only by copying the
 * current value. Construction starts a silent automatic check. Each public check entry point
 * funnels into the isManual variant, which records a found update, an up-to-date result or an
 * error. A found update can then be downloaded and installed, with progress written into the same
 * state, or hidden through dismiss.
 */
package cz.evnonex.cinema.ui.common.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.BuildConfig
import cz.evnonex.cinema.data.model.AppUpdateInfo
import cz.evnonex.cinema.util.UpdateManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UpdateViewModel(
    private val updateManager: UpdateManager
) : ViewModel() {
    private val _uiState = MutableStateFlow(UpdateUiState())
    val uiState: StateFlow<UpdateUiState> = _uiState.asStateFlow()

    init {
        checkForUpdate(isManual = false)
    }

    fun checkForUpdate(isManual: Boolean) {
        viewModelScope.launch {
            if (isManual) {
                // Only manual checks raise isChecking and clear the previous error and up-to-date
                // result; an automatic check leaves the visible state untouched until it finishes.
                _uiState.value = _uiState.value.copy(isChecking = true, error = null, isUpToDate = false)
            }

            var lastError: Exception? = null
            // Automatic checks get three attempts, while a manual check fails after its only
            // attempt.
            val maxRetries = if (isManual) 1 else 3
            var attempt = 1

            while (attempt <= maxRetries) {
                if (!isManual && attempt > 1) {
                    // The wait grows with the attempt number: attempt 2 waits 4000 ms and attempt
                    // 3 waits 6000 ms.
                    delay(2000L * attempt)
                }
                try {
                    val update = updateManager.checkForUpdates()
                    
                    if (update != null) {
                        // A found update clears isDismissed, so an earlier dismiss does not hide
                        // it.
                        _uiState.value = _uiState.value.copy(
                            updateInfo = update,
                            isChecking = false,
                            isDismissed = false,
                            isUpToDate = false
                        )
                        return@launch
                    } else {
                        // With no update, isUpToDate becomes true only for manual checks, so a
                        // silent check never reports being current; isDismissed is kept as it was.
                        _uiState.value = _uiState.value.copy(
                            updateInfo = null,
                            isChecking = false,
                            isUpToDate = isManual
                        )
                        return@launch
                    }
                } catch (e: Exception) {
                    lastError = e
                    // On the last attempt the loop exits with lastError set and reaches the final
                    // state update below; otherwise the next attempt runs.
                    if (attempt == maxRetries) break
                    attempt++
                }
            }
            
            // Automatic checks fail silently; only manual checks report an error
            _uiState.value = _uiState.value.copy(
                isChecking = false,
                error = if (isManual) "Не удалось проверить обновление: ${lastError?.message ?: "Сетевая ошибка"}" else null
            )
        }
    }

    /**
     * The activities' call form at start: the version and platform are what UpdateManager already
     * knows; a check that is not silent reports its outcome like a manual one.
     */
    fun checkForUpdate(versionName: String = BuildConfig.VERSION_NAME, isTv: Boolean = false, silent: Boolean = true) =
        checkForUpdate(isManual = !silent)

    /** The profile's "check for updates" button: a manual check. */
    fun checkForUpdates() = checkForUpdate(isManual = true)

    fun startDownloadAndInstall(info: AppUpdateInfo) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isDownloading = true,
                progress = 0,
                error = null
            )
            try {
                // Each progress callback copies the current state, so new progress values land
                // while isDownloading stays true.
                updateManager.downloadAndInstall(info.apkUrl) { progress ->
                    _uiState.value = _uiState.value.copy(progress = progress)
                }
                
                // Reached only when downloadAndInstall returns without throwing; progress keeps
                // its last reported value.
                _uiState.value = _uiState.value.copy(isDownloading = false)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isDownloading = false,
                    error = "Ошибка загрузки обновления: ${e.message}"
                )
            }
        }
    }

    fun dismiss() {
        // This only hides the current update: updateInfo stays set, and the next found update
        // clears the flag.
        _uiState.value = _uiState.value.copy(isDismissed = true)
    }
}
