/*
 * When the flag is set, waits 120 ms and then requests focus; an exception in either step ends the
 * call without rethrowing.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun requestFocusAfterDelay(shouldRequestFocus: Boolean, focusRequester: FocusRequester) {
    if (!shouldRequestFocus) return
    try {
        delay(120)
    } catch (e: Exception) {
        return
    }
    try {
        focusRequester.requestFocus()
    } catch (e: Exception) {
    }
}
