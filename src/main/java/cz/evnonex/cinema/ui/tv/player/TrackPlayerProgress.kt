package cz.evnonex.cinema.ui.tv.player

import androidx.media3.exoplayer.ExoPlayer

/**
 * Starts a periodic progress-tracking loop inside the ViewModel.
 * Delegates directly to [TvPlayerViewModel.startProgressTracking].
 *
 * @param exoPlayer The player instance being monitored
 */
suspend fun TvPlayerViewModel.trackPlayerProgress(exoPlayer: ExoPlayer) {
    // An unknown duration is a negative value in ExoPlayer and is passed on as 0, so the tracker
    // never sees a negative duration.
    trackProgress(
        { exoPlayer.currentPosition },
        { exoPlayer.duration.takeIf { it > 0 } ?: 0L },
        { exoPlayer.isPlaying }
    )
}
