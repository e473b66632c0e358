/*
 * Builds the history, favorite and unfinished cards, each with a click callback and, for index 0
 * only, the shared focus requester. Every click forwards an id and a media type to onMovieClick.
 * Each callback is remembered with onMovieClick and the item as keys, so a recomposition with the
 * same inputs reuses the callback instead of creating a new one.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import cz.evnonex.cinema.data.model.HistoryItem
import cz.evnonex.cinema.data.model.Movie

// The first card of each grid receives the initial focus.
@Composable
internal fun HistoryItemContent(
    item: HistoryItem,
    index: Int,
    cardHeight: Dp,
    isTv: Boolean,
    firstItemRequester: FocusRequester,
    onMovieClick: (Int?, String?) -> Unit
) {
    // Only the card at index 0 is attached to firstItemRequester, so a focus request made through
    // it lands on the first card of the grid.
    val modifier = if (index == 0) Modifier.focusRequester(firstItemRequester) else Modifier
    val onClick = remember(onMovieClick, item) {
        HistoryCardClickAction(onMovieClick, item)
    }
    HistoryCard(
        item = item,
        height = cardHeight,
        isTv = isTv,
        modifier = modifier,
        onClick = onClick
    )
}

@Composable
internal fun FavoriteItemContent(
    movie: Movie,
    index: Int,
    cardHeight: Dp,
    isTv: Boolean,
    firstItemRequester: FocusRequester,
    onMovieClick: (Int?, String?) -> Unit
) {
    val modifier = if (index == 0) Modifier.focusRequester(firstItemRequester) else Modifier
    // Movie supplies id and mediaType rather than tmdbId and type, so this callback is an inline
    // lambda instead of a HistoryCardClickAction.
    val onClick = remember(onMovieClick, movie) {
        { onMovieClick(movie.id, movie.mediaType) }
    }
    FavoriteCard(
        movie = movie,
        height = cardHeight,
        isTv = isTv,
        modifier = modifier,
        onClick = onClick
    )
}

@Composable
internal fun UnfinishedItemContent(
    item: HistoryItem,
    index: Int,
    cardHeight: Dp,
    isTv: Boolean,
    firstItemRequester: FocusRequester,
    onMovieClick: (Int?, String?) -> Unit
) {
    val modifier = if (index == 0) Modifier.focusRequester(firstItemRequester) else Modifier
    val onClick = remember(onMovieClick, item) {
        // Unfinished entries are HistoryItem values too, so they reuse the same click adapter as
        // history cards.
        HistoryCardClickAction(onMovieClick, item)
    }
    UnfinishedCard(
        item = item,
        height = cardHeight,
        isTv = isTv,
        modifier = modifier,
        onClick = onClick
    )
}
