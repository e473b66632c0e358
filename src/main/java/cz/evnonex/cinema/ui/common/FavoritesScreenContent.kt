/*
 * Shows the favorites from the shared UI state in a lazy grid with a fixed column count, one
 * FavoriteCard per movie. Only the first card carries firstItemRequester, so separate focus code
 * can move focus onto it. A click passes the movie's id and media type to onMovieClick. The grid
 * reads uiState.value while it composes, so it redraws when the favorites list changes.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp

/**
 * columnsCount must be above zero, because GridCells.Fixed rejects a zero or negative count.
 */
class FavoritesScreenContent(
    private val columnsCount: Int,
    private val padding: Dp,
    private val spacing: Dp,
    private val uiState: State<LibraryViewModel.UiState>,
    private val cardHeight: Dp,
    private val isTv: Boolean,
    private val onMovieClick: (id: Int?, type: String?) -> Unit,
    private val firstItemRequester: FocusRequester,
) {
    @Composable
    operator fun invoke() {
        LazyVerticalGrid(
            columns = GridCells.Fixed(columnsCount),
            contentPadding = PaddingValues(padding),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalArrangement = Arrangement.spacedBy(spacing),
        ) {
            // Lazy grid keys must be unique, so two favorites with the same id would make
            // composition throw.
            itemsIndexed(uiState.value.favorites, key = { _, it -> it.id }) { index, item ->
                FavoriteCard(
                    movie = item,
                    height = cardHeight,
                    isTv = isTv,
                    modifier = if (index == 0) Modifier.focusRequester(firstItemRequester) else Modifier,
                ) {
                    // The id comes first and the media type second, matching the callback's
                    // parameter order.
                    onMovieClick(item.id, item.mediaType)
                }
            }
        }
    }
}
