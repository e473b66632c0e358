/*
 * Requests the episodes of the current season, but only for a series and only once a season is
 * selected.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableState

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

@Suppress("NOTHING_TO_INLINE")
internal inline fun loadEpisodes(isSeries: Boolean, viewModel: TvPlayerViewModel, tmdbId: Int, type: String, currentSeason: MutableState<Int?>) {
    // For a movie, or while no season is set, this does nothing.
    if (isSeries && currentSeason.value != null) {
        viewModel.loadEpisodes(tmdbId, type, currentSeason.value!!)
    }
}
