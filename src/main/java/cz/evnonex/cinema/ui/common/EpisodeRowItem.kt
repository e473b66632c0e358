/*
 * Builds one episode row label, its current and focus flags and its select action, and passes them
 * to the shared MenuRow with a start indent. The row counts as current only inside the current
 * season and only when its episode number equals currentEpisode.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cz.evnonex.cinema.data.model.Episode

/**
 * One episode row inside an expanded season of the player's episode menu.
 * Selecting it picks this episode of its season and closes the menu.
 */
internal class EpisodeRowItem(
    private val items: List<Episode>,
    private val isCurrentSeason: Boolean,
    private val currentEpisode: Int?,
    private val isLastSeason: Boolean,
    private val eps: List<Episode>,
    private val onClose: () -> Unit,
    private val onPickEpisode: (Int, Int) -> Unit,
    private val seasonNumber: Int,
) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val episode = items[index]
        val episodeNumber = episode.episodeNumber
        // Both conditions are needed because episode numbers repeat across seasons: episode 2 of
        // another season is not current.
        val isCurrent = isCurrentSeason && currentEpisode != null && episodeNumber == currentEpisode
        // For episode 3, a name "Pilot" gives "Серия 3 · Pilot", while a blank name or "серия 3"
        // gives just "Серия 3".
        var name = episode.name
        // The name is only shown when it adds something beyond "Серия N".
        val label = if (name != null && !name.isBlank() && !name.equals("Серия $episodeNumber", ignoreCase = true)) {
            "Серия $episodeNumber · $name"
        } else {
            "Серия $episodeNumber"
        }
        // True only for the final row of the last season, where index equals eps.size - 1.
        val isLast = isLastSeason && index == eps.size - 1
        // If no episode is current, focus falls to the first row of the current season instead.
        val autoFocus = isCurrent || (currentEpisode == null && index == 0 && isCurrentSeason)
        // The keys rebuild the action whenever the episode, season or callbacks change, so a click
        // never reports stale numbers.
        val onSelect = remember(onPickEpisode, episodeNumber, seasonNumber, onClose) {
            EpisodeSelectAction(onPickEpisode, episodeNumber, seasonNumber, onClose)
        }
        Box(modifier = Modifier.padding(start = 12.dp), contentAlignment = Alignment.TopStart) {
            MenuRow(label, isCurrent, autoFocus, false, isLast, onClose, onSelect)
        }
    }
}
