/*
 * Three lazy-grid builders, one each for history, favorites and unfinished titles. Each one reads
 * its list from the LibraryViewModel UI state when the grid builds its content. It emits one keyed
 * item per entry. Card height, TV flag, focus requester, click callback and the item's index go to
 * a per-item composable. The three builders differ only in which list they read, in the item
 * composable and in how keys are formed.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp

/**
 * Builds the history grid. The same focus requester and click callback go to every item.
 */
internal class HistoryGridContent(
    private val uiStateDelegate: State<LibraryViewModel.UiState>,
    private val cardHeight: Dp,
    private val isTv: Boolean,
    private val firstItemRequester: FocusRequester,
    private val onMovieClick: (Int?, String?) -> Unit
) : (LazyGridScope) -> Unit {

    /**
     * Reading the state here, while the grid builds its content, lets this remembered object still
     * show updated lists.
     */
    override fun invoke(scope: LazyGridScope) {
        val items = uiStateDelegate.value.history
        // A movie entry with tmdbId 550 gets the key "movie_550". Grid keys must be unique, so
        // each type and id pair may appear only once in the list.
        scope.itemsIndexed(
            items = items,
            key = { _, item -> "${item.type}_${item.tmdbId}" }
        ) { index, item ->
            HistoryItemContent(
                item = item,
                index = index,
                cardHeight = cardHeight,
                isTv = isTv,
                firstItemRequester = firstItemRequester,
                onMovieClick = onMovieClick
            )
        }
    }
}

/**
 * Builds the favorites grid from Movie entries, with the same parameters as the history grid.
 */
internal class FavoritesGridContent(
    private val uiStateDelegate: State<LibraryViewModel.UiState>,
    private val cardHeight: Dp,
    private val isTv: Boolean,
    private val firstItemRequester: FocusRequester,
    private val onMovieClick: (Int?, String?) -> Unit
) : (LazyGridScope) -> Unit {

    override fun invoke(scope: LazyGridScope) {
        // Read on each build, like history, so changes to favorites show when the grid content is
        // rebuilt.
        val items = uiStateDelegate.value.favorites
        // Keyed by movie.id alone, with no type prefix, so ids must be unique across the whole
        // favorites list.
        scope.itemsIndexed(
            items = items,
            key = { _, movie -> movie.id }
        ) { index, movie ->
            FavoriteItemContent(
                movie = movie,
                index = index,
                cardHeight = cardHeight,
                isTv = isTv,
                firstItemRequester = firstItemRequester,
                onMovieClick = onMovieClick
            )
        }
    }
}

/**
 * Builds the grid of unfinished titles, with the same parameters as the history grid.
 */
internal class UnfinishedGridContent(
    private val uiStateDelegate: State<LibraryViewModel.UiState>,
    private val cardHeight: Dp,
    private val isTv: Boolean,
    private val firstItemRequester: FocusRequester,
    private val onMovieClick: (Int?, String?) -> Unit
) : (LazyGridScope) -> Unit {

    override fun invoke(scope: LazyGridScope) {
        // Same type-plus-tmdbId key scheme as history.
        val items = uiStateDelegate.value.unfinished
        scope.itemsIndexed(
            items = items,
            key = { _, item -> "${item.type}_${item.tmdbId}" }
        ) { index, item ->
            UnfinishedItemContent(
                item = item,
                index = index,
                cardHeight = cardHeight,
                isTv = isTv,
                firstItemRequester = firstItemRequester,
                onMovieClick = onMovieClick
            )
        }
    }
}
