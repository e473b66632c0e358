package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

/** Composes [SubtitlesMenu] (kind 0) or [QualityMenu] with the stored arguments. */
class TrackMenuRestart(
    private val player: ExoPlayer,
    private val tracks: Tracks,
    private val onDismiss: () -> Unit,
    private val changed: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // Any kind other than 0 composes QualityMenu.
        when (kind) {
            0 -> SubtitlesMenu(player, tracks, onDismiss)
            else -> QualityMenu(player, tracks, onDismiss)
        }
    }
}
