package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import cz.evnonex.cinema.ui.common.PlayerMenu

internal class TvPlayerMenuCloser(
    private val focusRequester: FocusRequester,
    private val menuState: MutableState<PlayerMenu>,
    private val menuOpenState1: MutableState<Boolean>,
    private val menuOpenState2: MutableState<Boolean>,
    private val menuOpenState3: MutableState<Boolean>
) : () -> Unit {
    /**
     * Resets the menu and all three open flags, then requests focus: the same sequence the
     * selectors run after their callbacks.
     */
    override fun invoke() {
        menuState.value = PlayerMenu.NONE
        menuOpenState1.value = false
        menuOpenState2.value = false
        menuOpenState3.value = false
        focusRequester.requestFocus()
    }
}
