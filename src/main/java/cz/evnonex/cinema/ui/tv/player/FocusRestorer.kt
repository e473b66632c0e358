/*
 * Callback that hides the overlay, marks focus as granted, then requests focus; runCatching
 * swallows any exception the request throws.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class FocusRestorer(
    private val overlayVisible: MutableState<Boolean>,
    private val focusGranted: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        overlayVisible.value = false
        focusGranted.value = true
        runCatching { focusRequester.requestFocus() }
    }
}
