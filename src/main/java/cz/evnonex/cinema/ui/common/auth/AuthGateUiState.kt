/*
 * Immutable snapshot of the auth gate screen, read through a Compose State: isActivated gates
 * approval, isRequestSent picks the TV focus target, and the user fields fill blank inputs.
 */
package cz.evnonex.cinema.ui.common.auth

data class AuthGateUiState(
    val isActivated: Boolean,
    val isGateRequired: Boolean,
    val isTrialActive: Boolean,
    val remainingTrialDays: Int,
    val isBlocked: Boolean,
    val isLoading: Boolean,
    val isRequestSent: Boolean,
    val deviceId: String,
    val userName: String,
    val userPhone: String,
    val userEmail: String,
    val deviceName: String,
    val deviceModel: String,
    val deviceType: String,
    val systemInfo: String,
    val familyCode: String,
    val statusMessage: String,
    val error: String?
)
