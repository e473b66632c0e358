package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.common.PlayerMenu

/**
 * Callback pro výběr zdroje.
 */
internal class TvPlayerSourceSelector(
    private val onSourceSelected: (PlayerSource, Long?) -> Unit,
    private val player: ExoPlayer,
    private val focusRequester: FocusRequester,
    private val menuState: MutableState<PlayerMenu>,
    private val menuOpenState1: MutableState<Boolean>,
    private val menuOpenState2: MutableState<Boolean>,
    private val menuOpenState3: MutableState<Boolean>
) : (PlayerSource) -> Unit {
    override fun invoke(source: PlayerSource) {
        // Read before onSourceSelected runs, so the new source gets the position the current one
        // had reached.
        val currentPos = player.currentPosition
        onSourceSelected(source, currentPos)
        menuState.value = PlayerMenu.NONE
        menuOpenState1.value = false
        menuOpenState2.value = false
        menuOpenState3.value = false
        // Focus returns only after the menu and all three open flags are cleared.
        focusRequester.requestFocus()
    }
}
