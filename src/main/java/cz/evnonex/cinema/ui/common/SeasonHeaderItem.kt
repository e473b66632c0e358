/*
 * Renders one season header and owns its toggle action. The header bar receives the season's name,
 * episode count and state flags.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import cz.evnonex.cinema.data.model.SeasonInfo

/**
 * One season header of the player's episode menu. Its toggle action expands or
 * collapses this season's episode rows, tracked in [expandedSeasons].
 */
internal class SeasonHeaderItem(
    val seasonNumber: Int,
    val seasonInfo: SeasonInfo,
    val isExpanded: Boolean,
    val isSelected: Boolean,
    val isFirstSeason: Boolean,
    val isLastSeason: Boolean,
    val onClose: () -> Unit,
    val expandedSeasons: MutableState<Set<Int>>,
    val onPickSeason: (Int) -> Unit,
) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        val name = seasonInfo.name
        val episodeCount = seasonInfo.episodeCount
        // isExpanded is a key because the action holds the expansion state it was built with.
        // Without that key, the action would keep toggling from an old state after the season
        // opens or closes. onClose is not a key because the toggle does not use it.
        val toggle = remember(isExpanded, expandedSeasons, seasonNumber, onPickSeason) {
            SeasonToggleAction(isExpanded, seasonNumber, onPickSeason, expandedSeasons)
        }
        SeasonHeaderBar(seasonNumber, name, episodeCount, isExpanded, isSelected, isFirstSeason, isLastSeason, onClose, toggle)
    }
}
