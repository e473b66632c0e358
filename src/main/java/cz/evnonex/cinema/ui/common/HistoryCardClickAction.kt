/*
 * Wraps onMovieClick and a history item as a no-argument callback that passes the item's tmdbId
 * and type.
 */
package cz.evnonex.cinema.ui.common

import cz.evnonex.cinema.data.model.HistoryItem

internal class HistoryCardClickAction(
    private val onMovieClick: (Int?, String?) -> Unit,
    private val item: HistoryItem
) : () -> Unit {
    override fun invoke() {
        onMovieClick(item.tmdbId, item.type)
    }
}
