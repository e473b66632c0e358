/*
 * Starts loading playback sources for any title, and for a series also its season list and the
 * current season's episodes.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableState

import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

@Suppress("NOTHING_TO_INLINE")
internal inline fun loadSources(viewModel: TvPlayerViewModel, tmdbId: Int, type: String, isSeries: Boolean, currentSeason: MutableState<Int?>, currentEpisode: MutableState<Int?>) {
    // A null season or episode is passed through as it is.
    viewModel.loadSources(tmdbId, type, currentSeason.value, currentEpisode.value, false)
    if (isSeries) {
        viewModel.loadSeasons(tmdbId, type)
        // Episodes are skipped while no season is selected.
        if (currentSeason.value != null) {
            viewModel.loadEpisodes(tmdbId, type, currentSeason.value!!)
        }
    }
}
