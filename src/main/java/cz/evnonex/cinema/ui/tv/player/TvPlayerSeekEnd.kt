/*
 * Finishes a seek gesture: it commits the target position, ends the model's seeking state, hides
 * the controls after a quick seek and resumes playback.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class TvPlayerSeekEnd(
    private val uiState: TvPlayerViewModel.PlayerUiState,
    private val player: ExoPlayer,
    private val model: TvPlayerViewModel,
    private val seekJobState: MutableState<kotlinx.coroutines.Job?>,
    private val quickSeekState: MutableState<Boolean>,
    private val lastInteractionState: MutableLongState
) : () -> Unit {
    override fun invoke() {
        // Any pending seek job is cancelled and cleared, so seekJobState holds no leftover job
        // once the seek ends.
        seekJobState.value?.cancel()
        seekJobState.value = null
        // If uiState.isSeeking is set with seekTargetMs 90000 while playback is at 60000, the
        // player jumps to 90000; otherwise seekTo repeats the current position.
        val targetPos = if (uiState.isSeeking) uiState.seekTargetMs else player.currentPosition
        player.seekTo(targetPos)
        model.endSeeking()
        if (quickSeekState.value) {
            model.hideControls()
            quickSeekState.value = false
        }
        player.play()
        lastInteractionState.longValue = System.currentTimeMillis()
    }
}
