/*
 * Asks the view model for playable sources of the current title, season and episode, then, for
 * series, also loads the season list.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState

suspend fun tvPlayerScreenLoadSources(
    viewModel: TvPlayerViewModel,
    tmdbId: Int,
    type: String,
    isSeries: Boolean,
    currentSeason: MutableState<Int?>,
    currentEpisode: MutableState<Int?>
) {
    viewModel.loadSources(tmdbId, type, currentSeason.value, currentEpisode.value, false)
    if (isSeries) viewModel.loadSeasons(tmdbId, type)
}
