/*
 * Shows a series' season chips and, when present, a row of episode cards as one lazy-list item.
 * The class holds the detail, the TvDetailViewModel and a State of its UiState; both row contents
 * are built by the private functions below and read uiState.value when the rows compose. A chip
 * tap goes to viewModel.selectSeason, while the chip highlight and the episode row follow
 * selectedSeason and episodes in that state, and onPlayClick is handed to each episode card.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
import cz.evnonex.cinema.ui.tv.theme.GinSand

class SeasonsAndEpisodesItem(
    private val detail: MovieDetail,
    private val uiState: State<TvDetailViewModel.UiState>,
    private val viewModel: TvDetailViewModel,
    private val onPlayClick: (PlayerSource, Int?, Int?, Long?, String?, String?, String?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            // This section is pulled up 30dp, more than the collection (-20dp) and similar (-10dp)
            // rows; the offset moves drawing only, not the space the item takes.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 0.dp)
                    .offset(x = 0.dp, y = (-30).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The seasons row below remembers its content lambda keyed on detail, viewModel
                // and uiState, which are holder objects, so a new lambda is made only when one of
                // them is replaced.
                Text(
                    text = "Сезоны",
                    color = GinSand,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )

                // Seasons row
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.padding(top = 8.dp),
                    content = remember(detail, viewModel, uiState) { seasonsListContent(detail, viewModel, uiState) }
                )

                // Episodes list
                if (uiState.value.episodes.isNotEmpty()) {
                    // With an empty episode list neither this spacer nor the episode row is shown,
                    // and the section ends after the season chips.
                    Spacer(Modifier.height(12.dp))
                    // Keyed on the uiState holder rather than its value, the remembered lambda
                    // survives state changes and picks up new episodes by reading uiState.value
                    // inside it.
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        content = remember(uiState, viewModel, onPlayClick, detail) { episodesListContent(uiState, viewModel, onPlayClick, detail) }
                    )
                }
            }
        }
    }
}

/** One chip per season; the selected season is highlighted and a tap loads its episodes. */
private fun seasonsListContent(
    detail: MovieDetail,
    viewModel: TvDetailViewModel,
    uiState: State<TvDetailViewModel.UiState>,
): LazyListScope.() -> Unit = {
    items(detail.seasons) { season ->
        SeasonChip(season.seasonNumber, uiState.value.selectedSeason == season.seasonNumber) {
            // The tap does not mark the chip itself; the highlight changes only when uiState
            // reports this seasonNumber as selectedSeason.
            viewModel.selectSeason(season.seasonNumber)
        }
    }
}

/** One card per episode of the selected season, read from uiState when the row is laid out. */
private fun episodesListContent(
    uiState: State<TvDetailViewModel.UiState>,
    viewModel: TvDetailViewModel,
    onPlayClick: (PlayerSource, Int?, Int?, Long?, String?, String?, String?) -> Unit,
    detail: MovieDetail,
): LazyListScope.() -> Unit = {
    val episodes = uiState.value.episodes
    items(episodes.size) { index ->
        EpisodeListItem(episodes, viewModel, uiState, onPlayClick, detail)(this, index)
    }
}
