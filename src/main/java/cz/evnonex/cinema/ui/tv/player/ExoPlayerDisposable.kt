/*
 * Cleans up the player when its Compose effect is disposed. It cancels any pending seek auto-play
 * job and tells the idle dimmer that playback stopped. It then saves the last position through the
 * view model, detaches the listener and releases the player.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.util.IdleDimmerManager
import kotlinx.coroutines.Job

internal class ExoPlayerDisposable(
    private val exoPlayer: ExoPlayer,
    private val viewModel: TvPlayerViewModel,
    private val listener: Player.Listener,
    private val seekAutoPlayJob: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        seekAutoPlayJob.value?.cancel()
        IdleDimmerManager.setPlaying(false)
        val currentDuration = exoPlayer.currentPosition
        // A non-positive duration is stored as 0, and progress is saved only when the position is
        // above zero.
        val totalDuration = exoPlayer.duration.takeIf { it > 0 } ?: 0L
        if (currentDuration > 0L) viewModel.saveProgressNow(currentDuration, totalDuration)
        exoPlayer.removeListener(listener)
        exoPlayer.release()
    }
}
