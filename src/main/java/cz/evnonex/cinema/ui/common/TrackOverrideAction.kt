/*
 * kind 0 clears all video overrides so adaptive selection resumes. Any other kind turns off the
 * text track type. Both rebuild the player's parameters from the current ones, so other settings
 * stay, and then close the menu.
 */
package cz.evnonex.cinema.ui.common

import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

internal class TrackOverrideAction(val player: ExoPlayer, val onClose: () -> Unit, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            player.trackSelectionParameters = player.trackSelectionParameters
                .buildUpon()
                .clearOverridesOfType(C.TRACK_TYPE_VIDEO)
                .build()
        } else {
            player.trackSelectionParameters = player.trackSelectionParameters
                .buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
        }
        onClose()
    }
}
