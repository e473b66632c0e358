package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import cz.evnonex.cinema.ui.common.PlayerMenu

/**
 * Runs the same close sequence as the source selector but forwards both indices unchanged, eIdx
 * first, instead of a playback position.
 */
internal class TvPlayerIndexSelector(
    private val onIndexSelected: (Int, Int) -> Unit,
    private val focusRequester: FocusRequester,
    private val menuState: MutableState<PlayerMenu>,
    private val menuOpenState1: MutableState<Boolean>,
    private val menuOpenState2: MutableState<Boolean>,
    private val menuOpenState3: MutableState<Boolean>
) : (Int, Int) -> Unit {
    override fun invoke(eIdx: Int, sIdx: Int) {
        onIndexSelected(eIdx, sIdx)
        menuState.value = PlayerMenu.NONE
        menuOpenState1.value = false
        menuOpenState2.value = false
        menuOpenState3.value = false
        focusRequester.requestFocus()
    }
}
