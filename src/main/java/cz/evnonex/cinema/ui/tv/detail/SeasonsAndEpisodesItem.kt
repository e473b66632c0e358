/*
 * Renders season and episode selection for a series detail as one lazy-list item. A row of chips,
 * one per season number, marks the chip equal to uiState.selectedSeason and reports taps through
 * onSeasonSelect. Below it, episode cards come straight from uiState.episodes, so the row changes
 * only when a new state is passed in. Episode taps go to onEpisodeSelect.
 */
package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.common.RowSectionTitle

@Composable
internal fun LazyItemScope.SeasonsAndEpisodesItem(
    detail: MovieDetail,
    uiState: TvDetailViewModel.UiState,
    onSeasonSelect: (Int) -> Unit,
    onEpisodeSelect: (Episode?) -> Unit,
) {
    Column(
        Modifier.Companion
            .padding(horizontal = 44.dp, vertical = 14.dp)
    ) {
        RowSectionTitle("Сезоны")

        Spacer(Modifier.Companion.height(8.dp))

        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each chip uses the raw season number for both its label and its selection check, so
            // season 3 shows as "Сезон 3" and is selected only when selectedSeason is 3.
            items(detail.seasonNumbers) { sn ->
                FocusableChip(
                    "Сезон $sn",
                    uiState.selectedSeason == sn,
                    {
                        onSeasonSelect.invoke(sn)
                    })
            }
        }

        // The episode row is only shown once the selected season has episodes
        if (uiState.episodes.isNotEmpty()) {
            Spacer(Modifier.Companion.height(14.dp))

            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Each card passes its own episode, so this call never sends null, even though the
                // callback accepts it.
                items(uiState.episodes) { ep ->
                    EpisodeCard(
                        ep,
                        onClick = { onEpisodeSelect.invoke(ep) },
                    )
                }
            }
        }
    }
}
