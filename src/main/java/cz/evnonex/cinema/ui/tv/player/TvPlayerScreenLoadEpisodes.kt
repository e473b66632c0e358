/*
 * For series only, asks the view model to load episodes for the selected season, which may be
 * null.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState

suspend fun tvPlayerScreenLoadEpisodes(
    isSeries: Boolean,
    viewModel: TvPlayerViewModel,
    tmdbId: Int,
    type: String,
    currentSeason: MutableState<Int?>
) {
    if (isSeries) viewModel.loadEpisodes(tmdbId, type, currentSeason.value)
}
