/*
 * Writes the wall-clock time into nowMs every second until the coroutine is cancelled.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

suspend fun tickNowMs(nowMs: MutableLongState) {
    while (true) {
        nowMs.longValue = System.currentTimeMillis()
        delay(1_000L)
    }
}
