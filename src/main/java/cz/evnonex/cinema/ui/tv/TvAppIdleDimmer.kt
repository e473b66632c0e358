package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import cz.evnonex.cinema.util.IdleDimmerManager

@Composable
internal fun TvAppIdleDimmer(idleDimmerMinutes: State<Int>) {
    // Keep the idle dimmer's timeout in sync with the user setting.
    LaunchedEffect(idleDimmerMinutes.value) {
        // Keyed on the value, so the effect reruns and pushes each new setting once.
        IdleDimmerManager.setTimeoutMinutes(idleDimmerMinutes.value)
    }
}
