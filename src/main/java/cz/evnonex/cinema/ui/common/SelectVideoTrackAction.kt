/*
 * Pins one video track by setting an override for the matched track's group and index. Setting it
 * replaces any earlier override of that track type. The menu then closes.
 */
package cz.evnonex.cinema.ui.common

import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

internal class SelectVideoTrackAction(val player: ExoPlayer, val match: VideoTrack, val onClose: () -> Unit) : () -> Unit {
    override fun invoke() {
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setOverrideForType(
                TrackSelectionOverride(match.group.mediaTrackGroup, match.index),
            )
            .build()
        onClose()
    }
}
