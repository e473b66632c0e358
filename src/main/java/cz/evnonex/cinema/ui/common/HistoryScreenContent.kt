/*
 * Lays out history entries in a lazy grid with a fixed number of columns. The same padding value
 * is applied on every side, and the same spacing is used between rows and between columns. The
 * grid body is a HistoryGridContent built from the UI state holder, the card settings and the
 * focus requester.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp

@Composable
internal fun HistoryScreenContent(
    columnsCount: Int,
    padding: Dp,
    spacing: Dp,
    uiStateDelegate: State<LibraryViewModel.UiState>,
    cardHeight: Dp,
    isTv: Boolean,
    onMovieClick: (Int?, String?) -> Unit,
    firstItemRequester: FocusRequester
) {
    val gridCells = GridCells.Fixed(columnsCount)
    val contentPadding = PaddingValues(padding)
    val horizontalArrangement = Arrangement.spacedBy(spacing)
    val verticalArrangement = Arrangement.spacedBy(spacing)
    // Remembering the body keeps the same instance across recompositions; it is rebuilt only when
    // the state holder, card height, TV flag or click callback changes.
    val content = remember(uiStateDelegate, cardHeight, isTv, onMovieClick) {
        HistoryGridContent(
            uiStateDelegate = uiStateDelegate,
            cardHeight = cardHeight,
            isTv = isTv,
            firstItemRequester = firstItemRequester,
            onMovieClick = onMovieClick
        )
    }
    LazyVerticalGrid(
        columns = gridCells,
        contentPadding = contentPadding,
        horizontalArrangement = horizontalArrangement,
        verticalArrangement = verticalArrangement,
        content = content
    )
}
