/*
 * Callback that stores the current wall-clock milliseconds in the shared nowMs state.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableLongState

class NowMsUpdater(private val nowMs: MutableLongState) : () -> Unit {
    override fun invoke() {
        nowMs.longValue = System.currentTimeMillis()
    }
}
