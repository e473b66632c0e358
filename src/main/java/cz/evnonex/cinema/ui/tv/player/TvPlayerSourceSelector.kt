/*
 * Handles picking a playback source: it reports the source with the current position, then closes
 * the menu in the same way as TvPlayerMenuCloser.
 */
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
    private val topBarActive: MutableState<Boolean>,
    private val transportActive: MutableState<Boolean>,
    private val seekBarActive: MutableState<Boolean>
) : (PlayerSource) -> Unit {
    override fun invoke(source: PlayerSource) {
        // The position is read before the callback runs, so it comes from the current source. At
        // 125000 ms the callback receives (source, 125000), and the value is never null here
        // despite the Long? type.
        val currentPos = player.currentPosition
        onSourceSelected(source, currentPos)
        menuState.value = PlayerMenu.NONE
        topBarActive.value = false
        transportActive.value = false
        seekBarActive.value = false
        focusRequester.requestFocus()
    }
}
