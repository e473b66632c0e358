/*
 * Stores a row's first visible item index and its scroll offset in the view model, keyed by
 * category id.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.foundation.lazy.LazyListState
import cz.evnonex.cinema.data.model.Category

fun saveRowScrollPosition(
    viewModel: TvHomeViewModel,
    category: Category,
    rowState: LazyListState
) {
    // Replaces any earlier entry for the same category.
    viewModel.rowScrollPositions[category.id] = Pair(
        rowState.firstVisibleItemIndex,
        rowState.firstVisibleItemScrollOffset
    )
}
