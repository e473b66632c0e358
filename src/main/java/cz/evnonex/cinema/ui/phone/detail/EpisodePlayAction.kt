/*
 * Handles a tap on an episode row. invoke first calls selectEpisode with the episode's number,
 * then asks playDirectOrFirst to play from position 0. The season is uiState's selectedSeason,
 * read when the tap happens rather than when the action was built. The chosen source goes through
 * PlayDirectCallback to onPlayClick.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.runtime.State
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel

/** Play a specific episode (selects it, then plays it from the start). */
internal class EpisodePlayAction(
    private val viewModel: TvDetailViewModel,
    private val episode: Episode,
    private val uiState: State<TvDetailViewModel.UiState>,
    private val onPlayClick: (PlayerSource, Int?, Int?, Long?, String?, String?, String?) -> Unit,
    private val detail: MovieDetail,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectEpisode(episode.episodeNumber)
        // Position 0L means playback always starts at the beginning of the episode.
        viewModel.playDirectOrFirst(
            0L,
            uiState.value.selectedSeason,
            episode.episodeNumber,
            PlayDirectCallback(onPlayClick, detail),
        )
    }
}
