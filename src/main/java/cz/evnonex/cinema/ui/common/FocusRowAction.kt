/*
 * Requests focus for a row only when autoFocus is set, as a suspending block run with a
 * CoroutineScope that it does not use.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

internal class FocusRowAction(val autoFocus: Boolean, val rowFocusRequester: FocusRequester) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (autoFocus) {
            try {
                rowFocusRequester.requestFocus()
            } catch (t: Throwable) {
                // A failed focus request is ignored.
            }
        }
    }
}
