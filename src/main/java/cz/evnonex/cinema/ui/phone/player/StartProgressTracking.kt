/*
 * Starts progress tracking on the view model by handing it lambdas over the player's position,
 * duration and playing state.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.media3.exoplayer.ExoPlayer

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

@Suppress("NOTHING_TO_INLINE")
internal inline fun startProgressTracking(viewModel: TvPlayerViewModel, exoPlayer: ExoPlayer) {
    // Each lambda reads the player again whenever it is called.
    viewModel.startProgressTracking({ exoPlayer.currentPosition }, { exoPlayer.duration }, { exoPlayer.isPlaying })
}
