package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.CloudBackupItem
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TvSettingsViewModel(internal val userRepository: UserRepository, internal val prefs: PreferencesManager) : ViewModel() {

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
        val startupScreen: String = PreferencesManager.STARTUP_SCREEN_HOME,
        val defaultQuality: String = PreferencesManager.QUALITY_AUTO,
        val idleDimmerMinutes: Int = 0,
        val statusMessage: String = "",
        val backupStatusMessage: String = "",
        val isLoading: Boolean = false,
        val isBackupLoading: Boolean = false,
        val cloudBackups: List<CloudBackupItem> = emptyList(),
        val showAuthForm: Boolean = false,
        val showMyShowsForm: Boolean = false,
        val showFamilyForm: Boolean = false,
        val registrationSent: Boolean = false,
    )

    internal var approvalJob: Job? = null

    internal val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        /**
         * All collectors are children of this coroutine, so they are cancelled with
         * viewModelScope.
         */
        viewModelScope.launch {
            val deviceId = prefs.getOrCreateDeviceId()

            // Each collector gets its own child launch because these preference flows may never
            // complete, so collecting them in sequence would leave every later collector waiting
            // forever.
            // Every collector copies the latest state and changes only its own field. The updates
            // run on viewModelScope's main dispatcher, so one copy-and-assign cannot be split by
            // another.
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
            // Refresh the login state once on start
            // (the repository stores the answer in prefs; the isActivated collector carries it).
            launch { userRepository.checkAuthStatus() }

            loadCloudBackups()
        }
    }

    /**
     * Each call launches a new fetch. Overlapping calls are not merged, and the last one to finish
     * sets the state.
     */
    fun loadCloudBackups() {
        viewModelScope.launch {
            // On failure the current backup list is kept and no message is shown.
            when (val result = userRepository.listCloudBackups()) {
                is ApiResult.Success -> {
                    _uiState.value = _uiState.value.copy(cloudBackups = result.data)
                }
                else -> {}
            }
        }
    }

    fun dismissForms() {
        _uiState.value = _uiState.value.copy(
            showMyShowsForm = false,
            showFamilyForm = false,
            showAuthForm = false
        )
    }

    fun showMyShows() {
        // Only one form is shown at a time. This also clears any message left over from an earlier
        // form.
        _uiState.value = _uiState.value.copy(
            statusMessage = "",
            showMyShowsForm = true,
            showFamilyForm = false,
            showAuthForm = false
        )
    }

    /** Opens the family join form; only one form is shown at a time, as in [showMyShows]. */
    fun onJoinFamilyClick() {
        _uiState.value = _uiState.value.copy(
            statusMessage = "",
            showMyShowsForm = false,
            showFamilyForm = true,
            showAuthForm = false
        )
    }

    /** Opens the registration / PIN activation form; only one form is shown at a time. */
    fun showAuthForm() {
        _uiState.value = _uiState.value.copy(
            statusMessage = "",
            showMyShowsForm = false,
            showFamilyForm = false,
            showAuthForm = true
        )
    }
}
