/*
 * Applies a chosen subtitle track to an ExoPlayer and then closes the menu.
 */
package cz.evnonex.cinema.ui.common

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import kotlin.Pair

internal class SelectSubtitleTrack(
    private val pair: Pair<Tracks.Group, Int>,
    private val player: ExoPlayer,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The pair holds a track group and the index of a track within that group.
        val (group, index) = pair
        // Both changes go into one parameters object. Re-enabling the text type is needed because
        // otherwise the override would do nothing after the "off" row has disabled it.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, index))
            .build()
        onClose()
    }
}
