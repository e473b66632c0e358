/*
 * Copies the home column's first visible item index and its pixel offset into TvHomeViewModel,
 * which survives configuration changes.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.foundation.lazy.LazyListState

class ColumnScrollSaver(
    private val viewModel: TvHomeViewModel,
    private val columnState: LazyListState,
) {
    suspend operator fun invoke() {
        viewModel.columnScrollIndex = columnState.firstVisibleItemIndex
        viewModel.columnScrollOffset = columnState.firstVisibleItemScrollOffset
    }
}
