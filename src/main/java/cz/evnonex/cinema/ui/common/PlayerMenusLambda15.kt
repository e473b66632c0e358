package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

/** Restarts [SubtitlesMenu] (kind 0) or [QualityMenu] on recomposition. */
class TrackMenuRestart(
    private val player: ExoPlayer,
    private val tracks: Tracks,
    private val onDismiss: () -> Unit,
    private val changed: Int,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Any kind other than 0 restarts QualityMenu.
        when (kind) {
            // Setting the low bit of the changed flags forces the restarted call to recompose
            // instead of skipping.
            0 -> SubtitlesMenu(player, tracks, onDismiss, composer, updateChangedFlags(changed or 1))
            else -> QualityMenu(player, tracks, onDismiss, composer, updateChangedFlags(changed or 1))
        }
    }
}
