/*
 * Callback that closes the player overlay by hiding it, granting focus and cancelling any pending
 * seek job. It then commits a seek that is still in progress and requests focus last.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Job

class PlayerOverlayDismiss(
    private val uiState: TvPlayerViewModel.PlayerUiState,
    private val player: ExoPlayer,
    private val model: TvPlayerViewModel,
    private val overlayVisible: MutableState<Boolean>,
    private val focusGranted: MutableState<Boolean>,
    private val seekJob: MutableState<Job?>,
    private val focusRequester: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        overlayVisible.value = false
        focusGranted.value = true
        // The job is cancelled and also cleared, so a later dismiss finds null and skips it.
        seekJob.value?.cancel()
        seekJob.value = null
        // A seek still in progress is applied to the player at seekTargetMs before the model is
        // told that seeking ended.
        if (uiState.isSeeking) {
            player.seekTo(uiState.seekTargetMs)
            model.endSeeking()
        }
        runCatching { focusRequester.requestFocus() }
    }
}
