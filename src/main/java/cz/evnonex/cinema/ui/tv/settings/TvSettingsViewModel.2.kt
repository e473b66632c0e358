package cz.evnonex.cinema.ui.tv.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TvSettingsViewModel(private val userRepository: UserRepository, private val prefs: PreferencesManager) : ViewModel() {

    data class UiState(
        val email: String,
        val phone: String,
        val displayName: String,
        val deviceName: String,
        val activated: Boolean,
        val subtitleSize: Int,
        val subtitlesEnabled: Boolean,
        val audioLanguage: String,
        val subtitleLanguage: String,
        val seekSeconds: Int,
        val startupScreen: String,
        val quality: String,
        val idleDimmerTimeoutMin: Int,
        val formMessage: String,
        val approvalCode: String,
        val isBackupsLoading: Boolean,
        val isRestoring: Boolean,
        val cloudBackups: List<String>,
        val isMyShowsVisible: Boolean,
        val isCloudBackupsVisible: Boolean,
        val isApprovalVisible: Boolean,
        val isLoggedIn: Boolean
    )

    private var approvalJob: Job? = null

    /**
     * These defaults show until the preference flows emit. Nothing in this class updates
     * subtitleSize, subtitlesEnabled, audioLanguage or displayName.
     */
    private val _uiState = MutableStateFlow(
        UiState("", "", "", "", false, 14, true, "", "", 10,
            "home", "auto", 1, "", "", false, false, emptyList(), false, false, false, false)
    )

    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        // Each collector gets its own child launch because these preference flows may never
        // complete, so collecting them in sequence would leave every later collector waiting
        // forever.
        viewModelScope.launch {
            // Every collector copies the latest state and changes only its own field. The updates
            // run on viewModelScope's main dispatcher, so one copy-and-assign cannot be split by
            // another.
            launch { prefs.email.collect { email -> _uiState.value =_uiState.value.copy(email = email) } }
            launch { prefs.phone.collect { phone -> _uiState.value =_uiState.value.copy(phone = phone) } }
            launch { prefs.activated.collect { activated -> _uiState.value =_uiState.value.copy(activated = activated) } }
            launch { prefs.seekSeconds.collect { sec -> _uiState.value =_uiState.value.copy(seekSeconds = sec) } }
            launch { prefs.startupScreen.collect { id -> _uiState.value =_uiState.value.copy(startupScreen = id) } }
            launch { prefs.quality.collect { quality -> _uiState.value =_uiState.value.copy(quality = quality) } }
            launch { prefs.idleDimmerTimeoutMin.collect { min -> _uiState.value =_uiState.value.copy(idleDimmerTimeoutMin = min) } }
            launch { prefs.subtitleLanguage.collect { lang -> _uiState.value =_uiState.value.copy(subtitleLanguage = lang) } }
            launch { prefs.deviceName.collect { name -> _uiState.value =_uiState.value.copy(deviceName = name) } }
            // Refresh the login state once on start
            launch { userRepository.checkAuthStatus() }
        }
    }

    fun dismissForms() {
        _uiState.value = _uiState.value.copy(
            isMyShowsVisible = false,
            isCloudBackupsVisible = false,
            isApprovalVisible = false
        )
    }

    fun loadCloudBackups() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isBackupsLoading = true)
            val backups = userRepository.getCloudBackups()
            // The list and the loading flag change in one assignment, so observers never see the
            // new list while loading is still true.
            _uiState.value = _uiState.value.copy(cloudBackups = backups, isBackupsLoading = false)
        }
    }

    fun showMyShows() {
        // Only one form is shown at a time. This also clears any message left over from an earlier
        // form.
        _uiState.value = _uiState.value.copy(
            formMessage = "",
            isMyShowsVisible = true,
            isCloudBackupsVisible = false,
            isApprovalVisible = false
        )
    }

}
