/*
 * Click handler that captures a season number, whether that season is already expanded, and the
 * shared state holding the expanded set; each call replaces the set with a new one.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableState

// Toggles a season in the expanded set; expanding one also notifies the callback.
class SeasonExpandToggle(
  val isExpanded: Boolean,
  val seasonNumber: Int,
  val onPickSeason: Function1<Int, Unit>,
  val expandedSeasons: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        // Collapsing never calls onPickSeason. Expanding updates the state first, then passes
        // the season number to the callback.
        if (this.isExpanded) {
            this.expandedSeasons.value = this.expandedSeasons.value - this.seasonNumber
        } else {
            this.expandedSeasons.value = this.expandedSeasons.value + this.seasonNumber
            this.onPickSeason(this.seasonNumber)
        }
    }
}
