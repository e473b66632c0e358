package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import cz.evnonex.cinema.util.IdleDimmerManager

/**
 * Each run of the effect builds a new listener, so its one-shot seek, quality and voice flags
 * start false again.
 */
class PhoneExoPlayerListenerEffect(val startPositionMs: Long, val playerTracks: MutableState<Tracks?>, val currentIsSeries: State<Boolean>, val currentHasNextEpisode: State<Boolean>, val currentOnNextEpisode: State<() -> Unit>, val player: ExoPlayer, val viewModel: TvPlayerViewModel, val defaultQuality: String, val voiceName: String?, val onFatalError: () -> Unit) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        val listener = PhoneExoPlayerListener(startPositionMs, playerTracks, currentIsSeries, currentHasNextEpisode, currentOnNextEpisode, player, viewModel, defaultQuality, voiceName, onFatalError)
        player.addListener(listener)
        // The dispose result gets the same listener instance that was just added, together with
        // the player and view model.
        // It removes the listener after saving the progress reached; position 0 is not saved and
        // an unknown duration is saved as 0.
        return p1.onDispose {
            IdleDimmerManager.setPlaying(false)
            val position = player.currentPosition
            val duration = player.duration.takeIf { it > 0 } ?: 0L
            if (position > 0L) viewModel.saveProgressNow(position, duration)
            player.removeListener(listener)
            player.release()
        }
    }
}
