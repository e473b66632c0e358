/*
 * Callback that writes the current wall-clock milliseconds into nowMs, and only then runs the
 * wrapped action.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableLongState

class NowMsUpdateAndRun(
    private val action: () -> Unit,
    private val nowMs: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        nowMs.longValue = System.currentTimeMillis()
        action()
    }
}
