/*
 * Renders the TV detail screen's season chips, episode cards and related-movie chips, each through
 * a class whose invoke composes one list item. Each item is marked selected by comparing its
 * number or id with the UI state. The outer class and EpisodeHandler read a fixed UiState
 * snapshot, whereas SeasonChipHandler reads State.value and sends clicks straight to the view
 * model. The other handlers pass the clicked number, or the movie id and type, to lambdas supplied
 * by the caller.
 */
package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.SeasonInfo
import cz.evnonex.cinema.ui.phone.detail.SeasonChip
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel.UiState

internal class SeasonEpisodeMovieItem(
    private val uiState: UiState,
    private val onSeasonSelect: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(season: SeasonInfo) {
        val selected = season.seasonNumber == uiState.selectedSeason
        FocusableChip(
            text = "Сезон ${season.seasonNumber}",
            selected = selected,
            onClick = { onSeasonSelect(season.seasonNumber) },
        )
    }

    internal class SeasonChipHandler(
        private val viewModel: TvDetailViewModel,
        private val uiState: State<UiState>,
    ) {
        @Composable
        operator fun invoke(season: SeasonInfo) {
            val seasonNumber = season.seasonNumber
            // Reading uiState.value here ties the chip to later changes of the selected season.
            val selected = season.seasonNumber == uiState.value.selectedSeason
            SeasonChip(seasonNumber, selected) { viewModel.selectSeason(seasonNumber) }
        }
    }

    internal class EpisodeHandler(
        private val uiState: UiState,
        private val onEpisodeSelect: (Int) -> Unit,
    ) {
        @Composable
        operator fun invoke(ep: Episode) {
            val selected = ep.episodeNumber == uiState.selectedEpisode
            EpisodeCard(
                episode = ep,
                selected = selected,
                onClick = { onEpisodeSelect(ep.episodeNumber) },
            )
        }
    }

    internal class MovieCardHandler(
        private val detail: MovieDetail,
        private val onMovieClick: (Int, String) -> Unit,
    ) {
        @Composable
        operator fun invoke(item: Movie) {
            // The movie being shown gets a star and the selected look, and clicking it does
            // nothing.
            val isSelf = item.id == detail.id
            FocusableChip(
                text = buildString {
                    if (isSelf) append("★ ")
                    append(item.title)
                    if (!item.year.isNullOrBlank()) append(" (${item.year})")
                },
                selected = isSelf,
                onClick = { if (!isSelf) onMovieClick(item.id, item.displayType) },
            )
        }
    }
}
