/*
 * Waits 100 ms, then asks the given requester for focus, swallowing any failure from that request.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestBackFocusAfterDelay(backFocusRequester: FocusRequester) {
    kotlinx.coroutines.delay(100)
    try {
        backFocusRequester.requestFocus()
    } catch (_: Throwable) {
        // Focus request failures are ignored
    }
}
