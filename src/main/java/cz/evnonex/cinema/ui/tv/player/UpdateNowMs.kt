/*
 * Refreshes the state with the wall-clock time every 10 s until the coroutine is cancelled.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableLongState

internal suspend fun MutableLongState.updateNowMs() {
    while (true) {
        longValue = System.currentTimeMillis()
        kotlinx.coroutines.delay(10_000L)
    }
}
