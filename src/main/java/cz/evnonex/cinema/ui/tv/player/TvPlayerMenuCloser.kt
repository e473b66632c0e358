/*
 * Closes the player menu, hides every overlay and returns focus to the requester.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import cz.evnonex.cinema.ui.common.PlayerMenu

internal class TvPlayerMenuCloser(
    private val focusRequester: FocusRequester,
    private val menuState: MutableState<PlayerMenu>,
    private val topBarActive: MutableState<Boolean>,
    private val transportActive: MutableState<Boolean>,
    private val seekBarActive: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // All four UI states are reset before requestFocus, so focus moves only after every
        // overlay is marked inactive.
        menuState.value = PlayerMenu.NONE
        topBarActive.value = false
        transportActive.value = false
        seekBarActive.value = false
        focusRequester.requestFocus()
    }
}
