/*
 * Copies the current idle-dimmer minutes into IdleDimmerManager, reading the state once per call.
 */
package cz.evnonex.cinema.ui.phone

import androidx.compose.runtime.State
import cz.evnonex.cinema.util.IdleDimmerManager

suspend fun syncIdleDimmerTimeout(idleDimmerMinutes: State<Int>) {
    IdleDimmerManager.setTimeoutMinutes(idleDimmerMinutes.value)
}
