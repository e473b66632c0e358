/*
 * Gates access to the app: it fills device details, reads trial and activation state from
 * PreferencesManager, then asks the server through UserRepository whether this device is approved,
 * blocked or pending. Everything the screen shows is one AuthGateUiState held in _uiState, and
 * each step replaces it with copy(). Sending a request goes requestAccess, then registerDevice,
 * then startPolling. At startup checkRemoteStatus either starts startPolling for a pending request
 * or falls back to the slower startSilentPollingForQrSetup. The two jobs, pollJob and qrPollJob,
 * are cancelled before a new poll starts, so that two polling loops do not keep running at once.
 */
package cz.evnonex.cinema.ui.common.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.repository.UserRepository
import cz.evnonex.cinema.util.DeviceUtils
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The context is used only inside init to read device details and is not kept as a field.
 */
class AuthGateViewModel(
    private val userRepository: UserRepository,
    private val prefs: PreferencesManager,
    context: Context
) : ViewModel() {

    /**
     * These are placeholder values until init runs. Trial is shown as active with 14 days left
     * until the real values are read from prefs.
     */
    private val _uiState = MutableStateFlow(
        AuthGateUiState(
            isActivated = false,
            isGateRequired = false,
            isTrialActive = true,
            remainingTrialDays = 14,
            isBlocked = false,
            isLoading = false,
            isRequestSent = false,
            deviceId = "",
            userName = "",
            userPhone = "",
            userEmail = "",
            deviceName = "",
            deviceModel = "",
            deviceType = "",
            systemInfo = "",
            familyCode = "",
            statusMessage = "",
            error = null
        )
    )
    val uiState: StateFlow<AuthGateUiState> = _uiState.asStateFlow()

    /**
     * Holds either the registration call launched by requestAccess or the loop from startPolling;
     * each of them cancels the previous job before it is reassigned.
     */
    private var pollJob: Job? = null
    /**
     * Holds the silent poll from startSilentPollingForQrSetup; requestAccess and startPolling
     * cancel it.
     */
    private var qrPollJob: Job? = null

    init {
        // Device info is read synchronously from the system
        val realDeviceName = DeviceUtils.getDeviceName(context)
        val realDeviceModel = DeviceUtils.getDeviceModel()
        val realDeviceType = DeviceUtils.getDeviceType(context)
        val realSystemInfo = DeviceUtils.getSystemInfo(context)

        // Device fields are set before any coroutine starts, so the first state that collectors
        // see already has them.
        _uiState.value = _uiState.value.copy(
            deviceName = realDeviceName,
            deviceModel = realDeviceModel,
            deviceType = realDeviceType,
            systemInfo = realSystemInfo
        )

        viewModelScope.launch {
            val deviceId = prefs.getOrCreateDeviceId()
            val remainingDays = prefs.getRemainingTrialDays()
            val isAct = prefs.isActivated.first()

            // Worked example: 3 days left and not activated gives trial true and locked false. 0
            // days and not activated gives trial false and locked true. An activated device always
            // gives trial false and locked false, whatever the days.
            val isTrial = remainingDays > 0 && !isAct
            val isLockedState = !isAct && !isTrial

            _uiState.value = _uiState.value.copy(
                isActivated = isAct,
                isGateRequired = isLockedState,
                isTrialActive = isTrial,
                remainingTrialDays = remainingDays,
                deviceId = deviceId
            )

            // This runs as a separate child because collect never returns, and checkRemoteStatus
            // below must still run. It keeps isGateRequired in step with the activation flag, using
            // the same days <= 0 rule as above; a device the owner blocked stays locked.
            launch {
                prefs.isActivated.collect { isActive ->
                    val days = prefs.getRemainingTrialDays()
                    // A blocked flag set by a poll wins over activation. If not blocked, the gate
                    // opens while activated; with 5 days left it stays open even after
                    // deactivation, and it closes only once the days reach 0.
                    _uiState.value = _uiState.value.copy(
                        isActivated = isActive,
                        isGateRequired = _uiState.value.isBlocked || (!isActive && days <= 0)
                    )
                }
            }

            // Runs only after the stored state above is published, so a remote result overrides
            // local values and is never overwritten by them.
            checkRemoteStatus()
        }
    }

    // ---- Poll status while the request is pending (every 3 sec) ----
    private fun startPolling() {
        // When called from inside requestAccess or the silent poll, this cancels the caller's own
        // job. The new loop still runs because it is launched in viewModelScope, not as a child of
        // the caller.
        pollJob?.cancel()
        qrPollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (isActive) {
                // The delay comes before the request, so the first check happens 3 seconds after
                // polling starts.
                delay(3000)
                val result = userRepository.checkAuthStatus()
                // Failed calls and statuses other than approved or blocked are ignored, and the
                // loop keeps polling.
                if (result is ApiResult.Success) {
                    val data = result.data
                    if (data.isApproved || data.status == "approved") {
                        // Writing the preference also wakes the activation collector started in
                        // init, which recomputes isGateRequired from isBlocked and the trial days.
                        prefs.setActivated(true)
                        _uiState.value = _uiState.value.copy(
                            isActivated = true,
                            isGateRequired = false,
                            isTrialActive = false,
                            isBlocked = false,
                            statusMessage = "✅ Доступ подтвержден!"
                        )
                        break
                    } else if (data.isBlocked || data.status == "blocked") {
                        prefs.setActivated(false)
                        // Setting isBlocked here is what keeps the init collector from reopening
                        // the gate when the activation flag later changes.
                        _uiState.value = _uiState.value.copy(
                            isActivated = false,
                            isGateRequired = true,
                            isBlocked = true,
                            statusMessage = "🚫 Доступ заблокирован владельцем."
                        )
                        break
                    }
                }
            }
        }
    }

    /**
     * Saves the contact details, shows a loading state, registers the device and, on success,
     * switches to fast polling. Errors become a short user-facing message in error.
     */
    fun requestAccess(fullName: String, email: String, phone: String) {
        // Worked example: a name of "  " with deviceModel "Pixel 7" becomes "Pixel 7"; if both are
        // blank, the fixed default name is used.
        val finalName = fullName.trim().ifBlank {
            _uiState.value.deviceModel.ifBlank { "Пользователь" }
        }
        // Stops any running poll so that an older loop cannot overwrite the state of this new
        // request.
        pollJob?.cancel()
        qrPollJob?.cancel()
        
        // Saving to prefs runs in its own coroutine and is not awaited, so it can finish before or
        // after the registration call.
        viewModelScope.launch {
            prefs.setFullName(finalName)
            prefs.setEmail(email.trim())
            prefs.setPhone(phone.trim())
        }
        
        // The registration call is kept in pollJob so that a repeated requestAccess cancels an
        // unfinished earlier one.
        pollJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null,
                statusMessage = "Отправка заявки администратору...",
                userPhone = phone.trim(),
                userEmail = email.trim(),
                userName = finalName
            )
            
            val result = userRepository.registerDevice(
                email = email.trim(),
                phone = phone.trim(),
                fullName = finalName
            )

            when (result) {
                is ApiResult.Success -> {
                    val data = result.data
                    // familyCode takes precedence over formattedCode; if both are null the code is
                    // empty.
                    val flatCode = data.familyCode ?: data.formattedCode ?: ""
                    val formattedCode = if (flatCode.isNotBlank()) {
                        val digitsOnly = flatCode.filter { it.isDigit() }
                        // Worked example: "123-456-789" keeps the digits "123456789" and is shown
                        // as "123 456 789". Eight digits are shown unchanged, and a blank code
                        // keeps the code already in state.
                        if (digitsOnly.length == 9) {
                            "${digitsOnly.substring(0, 3)} ${digitsOnly.substring(3, 6)} ${digitsOnly.substring(6)}"
                        } else flatCode
                    } else _uiState.value.familyCode

                    if (flatCode.isNotBlank()) {
                        // Prefs get the code as the server sent it, not the spaced display form.
                        prefs.setFamilyCode(flatCode)
                    }

                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        isRequestSent = true,
                        familyCode = formattedCode,
                        statusMessage = "Заявка отправлена владельцу в Telegram. Ожидайте подтверждения..."
                    )
                    startPolling()
                }
                is ApiResult.Error -> {
                    val detail = result.message
                    // Checks run in order, so a message containing both "404" and "403" maps to
                    // the not-found text. An unmatched message is cut to its first 120 characters.
                    val friendlyMsg = when {
                        detail.contains("404") || detail.contains("не найден") -> "Аккаунт или PIN-код не найден."
                        detail.contains("403") || detail.contains("заблокирован") -> "Доступ к сервису заблокирован администратором."
                        detail.contains("422") || detail.contains("Field required") || detail.contains("missing") -> "Пожалуйста, проверьте корректность заполнения полей."
                        else -> detail.take(120)
                    }

                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = friendlyMsg
                    )
                }
                else -> {
                    // Any other result only clears loading; no error and no request-sent flag are
                    // set.
                    _uiState.value = _uiState.value.copy(isLoading = false)
                }
            }
        }
    }

    /**
     * A single startup check. Approved or blocked is final here. Otherwise it recomputes the trial
     * from prefs and picks which poll to run.
     */
    private fun checkRemoteStatus() {
        viewModelScope.launch {
            val result = userRepository.checkAuthStatus()
            if (result is ApiResult.Success) {
                val data = result.data

                if (data.isApproved || data.status == "approved") {
                    prefs.setActivated(true)
                    _uiState.value = _uiState.value.copy(
                        isActivated = true,
                        isGateRequired = false,
                        isTrialActive = false,
                        isBlocked = false
                    )
                } else if (data.isBlocked || data.status == "blocked") {
                    prefs.setActivated(false)
                    _uiState.value = _uiState.value.copy(
                        isActivated = false,
                        isGateRequired = true,
                        isBlocked = true,
                        statusMessage = "🚫 Доступ заблокирован владельцем."
                    )
                } else {
                    // Worked example: 0 days left gives isGateRequired true and isTrialActive
                    // false; 2 days gives the opposite.
                    val remainingDays = prefs.getRemainingTrialDays()
                    val isTrial = remainingDays > 0
                    
                    _uiState.value = _uiState.value.copy(
                        isActivated = false,
                        isGateRequired = !isTrial,
                        isTrialActive = isTrial,
                        remainingTrialDays = remainingDays
                    )
                    
                    if (data.status == "pending") {
                        // Details the server holds for the pending request replace the local
                        // fields; a null field keeps the current value.
                        _uiState.value = _uiState.value.copy(
                            isRequestSent = true,
                            userName = data.fullName ?: _uiState.value.userName,
                            userPhone = data.phone ?: _uiState.value.userPhone,
                            userEmail = data.email ?: _uiState.value.userEmail,
                            statusMessage = "Заявка ожидает подтверждения в Telegram..."
                        )
                        startPolling()
                    } else {
                        // No request is known yet, so the slower silent poll watches for a request
                        // made from another device.
                        startSilentPollingForQrSetup()
                    }
                }
            } else {
                // Any non-success result: fall back to silent polling
                startSilentPollingForQrSetup()
            }
        }
    }

    /** Call forms of the gate's cards and buttons (name, phone, email order). */
    fun createGuestProfileAndLogin(name: String, phone: String, email: String) = requestAccess(name, email, phone)
    /**
     * Both aliases run the same one-shot check as refreshStatus.
     */
    fun refreshDeviceFingerprint() = refreshStatus()
    fun retryRequestNow() = refreshStatus()

    /**
     * An on-demand check that starts no polling and leaves the trial fields alone. Its outcomes
     * mirror the polls but also clear isLoading.
     */
    fun refreshStatus() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            val result = userRepository.checkAuthStatus()
            if (result is ApiResult.Success) {
                val data = result.data
                if (data.isApproved || data.status == "approved") {
                    prefs.setActivated(true)
                    _uiState.value = _uiState.value.copy(
                        isActivated = true,
                        isGateRequired = false,
                        isTrialActive = false,
                        isBlocked = false,
                        isLoading = false,
                        statusMessage = "✅ Доступ подтвержден!"
                    )
                } else if (data.isBlocked || data.status == "blocked") {
                    prefs.setActivated(false)
                    _uiState.value = _uiState.value.copy(
                        isActivated = false,
                        isLoading = false,
                        isBlocked = true,
                        isGateRequired = true,
                        statusMessage = "🚫 Доступ заблокирован владельцем."
                    )
                } else {
                    // Pending or unknown statuses change only the message and leave every access
                    // flag as it was.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        statusMessage = "Ожидание одобрения в Telegram..."
                    )
                }
            } else if (result is ApiResult.Error) {
                // A failed call shows a waiting message instead of filling error, so the screen
                // stays in its waiting layout.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    statusMessage = "Сервер на связи, ожидание одобрения..."
                )
            } else {
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }

    // Silent polling for a request submitted from another device via QR code
    private fun startSilentPollingForQrSetup() {
        // Only the previous silent poll is cancelled here; a running pollJob is left alone.
        qrPollJob?.cancel()
        qrPollJob = viewModelScope.launch {
            // The activation check happens before each delay, so an approval seen elsewhere still
            // allows one more request before the loop stops. Only approval, or a new pending
            // request, ends the loop early.
            while (isActive && !_uiState.value.isActivated) {
                delay(3500)
                val result = userRepository.checkAuthStatus()
                if (result is ApiResult.Success) {
                    val data = result.data
                    if (data.isApproved || data.status == "approved") {
                        prefs.setActivated(true)
                        _uiState.value = _uiState.value.copy(
                            isActivated = true,
                            isGateRequired = false,
                            isTrialActive = false,
                            isBlocked = false,
                            statusMessage = "✅ Доступ подтвержден!"
                        )
                        break
                    }
                    // The isRequestSent guard keeps this branch from firing again once this device
                    // has already shown a sent request.
                    if (data.status == "pending" && !_uiState.value.isRequestSent) {
                        // A pending request made from another device was found
                        _uiState.value = _uiState.value.copy(
                            isRequestSent = true,
                            userName = data.fullName ?: _uiState.value.userName,
                            userPhone = data.phone ?: _uiState.value.userPhone,
                            userEmail = data.email ?: _uiState.value.userEmail,
                            statusMessage = "Заявка отправлена с телефона! Ожидайте подтверждения в Telegram..."
                        )
                        // startPolling cancels qrPollJob, which is this coroutine; the break then
                        // ends the loop without making another request.
                        startPolling()
                        break
                    }
                }
            }
        }
    }
}
