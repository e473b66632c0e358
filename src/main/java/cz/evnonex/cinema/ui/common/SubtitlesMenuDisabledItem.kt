/*
 * Draws the first row of the subtitles menu, the one that turns subtitles off. Choosing it
 * disables the text track type in the player's selection parameters. SelectSubtitleTrack
 * re-enables that type when a subtitle track is chosen.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.media3.common.C
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import kotlin.Triple

internal class SubtitlesMenuDisabledItem(
    private val totalCount: Int,
    private val player: ExoPlayer,
    private val textTracks: List<Triple<Tracks.Group, Boolean, Int>>,
    private val onClose: () -> Unit,
    private val disabled: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The row is shown as on when the caller passes `disabled`, when there are no text tracks,
        // or when no track has its Boolean flag set to true.
        val offOn = disabled || textTracks.isEmpty() || textTracks.none { it.second }
        val offSelected = disabled || textTracks.isEmpty() || textTracks.none { it.second }
        // When this row is the only entry in the menu, it is also marked as the last one so the
        // row can style its ends.
        val single = totalCount == 1
        MenuRow(
            label = "Выключены",
            isChecked = offOn,
            isSelected = offSelected,
            isFirst = true,
            isLastItem = single,
            onClose = onClose,
            onSelect = {
                // Turn the text track type off entirely
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
                onClose()
            },
        )
    }
}
