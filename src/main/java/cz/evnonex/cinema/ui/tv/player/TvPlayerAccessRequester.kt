/*
 * Gathers the three text inputs into an access request for AuthGateViewModel, dropping focus
 * first.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import cz.evnonex.cinema.ui.common.auth.AuthGateViewModel

private class TvPlayerAccessRequester(
    private val focusManager: FocusManager,
    private val inputState1: MutableState<String>,
    private val inputState2: MutableState<String>,
    private val inputState3: MutableState<String>,
    private val model: AuthGateViewModel
) : () -> Unit {
    override fun invoke() {
        // Focus is cleared first; the field values are then read at call time, not when the object
        // is built, and passed to requestAccess in that order.
        focusManager.clearFocus()
        val pin = inputState1.value
        val desc = inputState2.value
        val url = inputState3.value
        model.requestAccess(pin, desc, url)
    }
}
