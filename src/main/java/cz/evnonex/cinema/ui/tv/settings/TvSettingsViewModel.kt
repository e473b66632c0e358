package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TvSettingsViewModel(
    private val prefs: PreferencesManager,
    private val profileRepository: ProfileRepository,
    private val myShowsApi: MyShowsApi,
    private val googleAuthManager: GoogleAuthManager,
    private val googleDriveRepository: GoogleDriveRepository
) : ViewModel() {

    /**
     * These defaults stay visible until the matching preference flow first emits.
     */
    data class UiState(
        val email: String = "",
        val phone: String = "",
        val pin: String = "",
        val familyCode: String = "",
        val isActivated: Boolean = false,
        val remainingTrialDays: Int = 7,
        val isTrialActive: Boolean = false,
        val deviceId: String = "",
        val myShowsLogin: String = "",
        val seekSeconds: Int = 30,
        val startupScreen: String = PreferencesManager.STARTUP_SCREEN_REMEMBER,
        val defaultQuality: String = PreferencesManager.QUALITY_AUTO,
        val idleDimmerMinutes: Int = 0,
        val statusMessage: String = "",
        val backupStatusMessage: String = "",
        val isLoading: Boolean = false,
        val isBackupLoading: Boolean = false,
        val cloudBackups: List<GoogleDriveRepository.BackupMetadata> = emptyList(),
        val showAuthForm: Boolean = false,
        val showMyShowsForm: Boolean = false,
        val showFamilyForm: Boolean = false,
        val registrationSent: Boolean = false,
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        /**
         * All collectors are children of this coroutine, so they are cancelled with
         * viewModelScope.
         */
        viewModelScope.launch {
            val deviceId = prefs.getOrCreateDeviceId()

            // Observe stored settings
            launch {
                prefs.email.collect { _uiState.update { ui -> ui.copy(email = it ?: "") } }
            }
            launch {
                prefs.phone.collect { _uiState.update { ui -> ui.copy(phone = it ?: "") } }
            }
            launch {
                prefs.isActivated.collect { _uiState.update { ui -> ui.copy(isActivated = it) } }
            }

            launch {
                prefs.seekSeconds.collect { s ->
                    _uiState.update { ui -> ui.copy(seekSeconds = s.coerceIn(5, 240)) }
                }
            }
            launch {
                prefs.startupScreen.collect { s ->
                    _uiState.update { ui -> ui.copy(startupScreen = s) }
                }
            }
            launch {
                prefs.defaultQuality.collect { q ->
                    _uiState.update { ui -> ui.copy(defaultQuality = q) }
                }
            }
            launch {
                prefs.idleDimmerMinutes.collect { m ->
                    _uiState.update { ui -> ui.copy(idleDimmerMinutes = m.coerceIn(0, 120)) }
                }
            }

            launch {
                prefs.myShowsLogin.collect { login ->
                    _uiState.update { it.copy(myShowsLogin = login) }
                }
            }

            launch {
                prefs.familyCode.collect { code ->
                    _uiState.update { it.copy(familyCode = code) }
                }
            }

            val remainingDays = prefs.getRemainingTrialDays()
            // isTrialActive is computed once, from whatever isActivated holds at this moment.
            // Later changes to isActivated from either collector do not recompute it.
            _uiState.value = _uiState.value.copy(
                deviceId = deviceId,
                remainingTrialDays = remainingDays,
                isTrialActive = remainingDays > 0 && !_uiState.value.isActivated
            )

            // Check actual device status
            launch {
                // Both this collector and the prefs.isActivated one write isActivated, so the
                // latest emission from either wins. An empty profileId skips the repository check,
                // leaving only the stored flag.
                prefs.profileId.collect { profileId ->
                    if (profileId.isNotEmpty()) {
                        val status = profileRepository.getProfileStatus(profileId)
                        _uiState.update { it.copy(isActivated = status.isActivated) }
                    }
                }
            }

            loadCloudBackups()
        }
    }

    /**
     * Each call launches a new fetch. Overlapping calls are not merged, and the last one to finish
     * sets the state.
     */
    fun loadCloudBackups() {
        viewModelScope.launch {
            _uiState.update { it.copy(isBackupLoading = true, backupStatusMessage = "") }
            try {
                val backups = googleAuthManager.fetchBackups()
                _uiState.update { it.copy(cloudBackups = backups, isBackupLoading = false) }
            } catch (e: Exception) {
                // On failure the previous cloudBackups list is kept. The fallback text is used
                // when the exception carries no message.
                _uiState.update { it.copy(isBackupLoading = false, backupStatusMessage = e.message ?: "Chyba synchronizace") }
            }
        }
    }
}
