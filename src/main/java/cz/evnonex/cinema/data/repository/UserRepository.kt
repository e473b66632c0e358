package cz.evnonex.cinema.data.repository

import cz.evnonex.cinema.data.api.GinCinemaApi
import cz.evnonex.cinema.data.model.ActivateRequest
import cz.evnonex.cinema.data.model.ActivateResponse
import cz.evnonex.cinema.data.model.AuthStatusResponse
import cz.evnonex.cinema.data.model.DeleteAccountRequest
import cz.evnonex.cinema.data.model.DeleteAccountResponse
import cz.evnonex.cinema.util.PreferencesManager

/**
 * User account operations: activate, check auth-status, delete account,
 * cloud backups, favorites, history.
 */
class UserRepository(
    private val api: GinCinemaApi,
    private val prefs: PreferencesManager
) {

    // Identifier of this device as sent to the server.
    suspend fun deviceId(): String = prefs.getOrCreateDeviceId()

    suspend fun activate(pin: String): ActivateResponse {
        val deviceId = deviceId()
        // Separators are stripped, so "12-34" is sent as "1234". A PIN with no digits is still
        // sent, as an empty string.
        val pinDigits = pin.filter { it.isDigit() }
        val response = api.activate(ActivateRequest(deviceId, pinDigits))
        // Any other status leaves the stored flag as it was rather than clearing it.
        if (response.status == "ok") {
            prefs.setActivated(true)
        }
        return response
    }

    /**
     * Polls the server for the current authorization state of this device.
     *
     * Updates the locally stored device token, activation flag, family code,
     * email, phone and full name from the server's answer.
     */
    suspend fun checkAuthStatus(): AuthStatusResponse {
        val deviceId = deviceId()
        val response = api.getAuthStatus(deviceId)

        // Persist the device token if the server issued one.
        response.deviceToken?.takeIf { it.isNotBlank() }?.let { prefs.setDeviceToken(it) }

        // The device counts as approved by either the flag or the status.
        val approved = response.isApproved || response.status == "approved"
        // Runs on every poll, so a non-approved answer clears an activation set earlier by
        // activate().
        prefs.setActivated(approved)

        (response.familyCode ?: response.formattedCode)
            ?.takeIf { it.isNotBlank() }
            ?.let { prefs.setFamilyCode(it.filter(Char::isDigit)) }

        // Null or blank fields keep the stored value instead of erasing it.
        response.email?.takeIf { it.isNotBlank() }?.let { prefs.setEmail(it) }
        response.phone?.takeIf { it.isNotBlank() }?.let { prefs.setPhone(it) }
        response.fullName?.takeIf { it.isNotBlank() }?.let { prefs.setFullName(it) }

        return response
    }

    /**
     * Deletes the account on the server, then resets the locally stored
     * authorization.
     */
    suspend fun deleteAccount(): DeleteAccountResponse {
        val deviceId = deviceId()
        val response = api.deleteAccount(DeleteAccountRequest(deviceId))
        // Local authorization is reset whatever the response holds. If the call throws, this is
        // never reached and the local state stays.
        prefs.resetAuth()
        return response
    }

    suspend fun deleteCloudBackup(backupId: Int) =
        api.deleteCloudBackup(backupId, deviceId())

    suspend fun getFavorites() = api.getFavorites(deviceId()).map { it.toMovie() }

    suspend fun getHistory() = api.getHistory(deviceId()).map { it.toHistoryItem() }
}
