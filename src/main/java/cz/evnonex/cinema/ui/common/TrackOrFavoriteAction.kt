/*
 * Function object that serves two click actions, chosen by kind. Kind 0 applies a track selection
 * override to an ExoPlayer, and any other kind toggles a favorite on the detail view model. Each
 * constructor fills target, argument and number so that invoke can cast them back.
 */
package cz.evnonex.cinema.ui.common

import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel

/** Either selects a track of [ExoPlayer] (kind 0) or toggles a favorite on [TvDetailViewModel]. */
class TrackOrFavoriteAction : () -> Unit {
    private val kind: Int
    private val target: Any
    private val argument: Any
    private val number: Int

    constructor(player: ExoPlayer, group: Tracks.Group, trackIndex: Int) {
        kind = 0
        target = player
        argument = group
        number = trackIndex
    }

    constructor(viewModel: TvDetailViewModel, id: Int, type: String, kind: Int) {
        this.kind = kind
        target = viewModel
        number = id
        argument = type
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val player = target as ExoPlayer
                // Rebuilds the parameters with an override for the group's track type, which
                // replaces any earlier override of that type. It then assigns them back so the
                // player selects the track.
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setOverrideForType(TrackSelectionOverride((argument as Tracks.Group).mediaTrackGroup, number))
                    .build()
            }
            else -> {
                val viewModel = target as TvDetailViewModel
                viewModel.toggleFavorite(number, argument as String)
            }
        }
    }
}
