/*
 * Renders one row of the episode list. invoke looks up the episode at the lazy-list index and
 * marks it selected when its number equals uiState's selectedEpisode. Reading uiState.value here
 * makes the row recompose when the selection changes. The tap handler is an EpisodePlayAction kept
 * with remember, keyed on the episode, so a row bound to a different episode gets a new action.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel

/** Lazy list item for episode listing. */
internal class EpisodeListItem(
    private val episodes: List<Episode>,
    private val viewModel: TvDetailViewModel,
    private val uiState: State<TvDetailViewModel.UiState>,
    private val onPlayClick: (PlayerSource, Int?, Int?, Long?, String?, String?, String?) -> Unit,
    private val detail: MovieDetail,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within episodes; an out-of-range index throws.
        val ep = episodes[index]
        val selected = ep.episodeNumber == uiState.value.selectedEpisode
        val onPlay = remember(viewModel, ep, uiState, onPlayClick, detail) {
            EpisodePlayAction(viewModel, ep, uiState, onPlayClick, detail)
        }
        EpisodeCard(episode = ep, selected = selected, onClick = onPlay)
    }
}
