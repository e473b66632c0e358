package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import cz.evnonex.cinema.ui.common.PlayerMenu

/**
 * Runs the same close sequence as the source selector but forwards both indices unchanged, episode
 * first, instead of a playback position.
 */
internal class TvPlayerIndexSelector(
    private val onIndexSelected: (Int, Int) -> Unit,
    private val focusRequester: FocusRequester,
    private val menuState: MutableState<PlayerMenu>,
    private val topBarActive: MutableState<Boolean>,
    private val transportActive: MutableState<Boolean>,
    private val seekBarActive: MutableState<Boolean>
) : (Int, Int) -> Unit {
    override fun invoke(episode: Int, season: Int) {
        onIndexSelected(episode, season)
        menuState.value = PlayerMenu.NONE
        topBarActive.value = false
        transportActive.value = false
        seekBarActive.value = false
        focusRequester.requestFocus()
    }
}
