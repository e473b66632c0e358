/*
 * Runs a callback only when the auth gate state says the device is activated.
 */
package cz.evnonex.cinema.ui.common.auth

import androidx.compose.runtime.State

/**
 * Вызывает onApproved, если устройство активировано.
 */
fun approveIfActivated(
    onApproved: () -> Unit,
    state: State<AuthGateUiState>
) {
    // The state is read once per call, so a later activation does not trigger onApproved.
    if (state.value.isActivated) onApproved()
}
