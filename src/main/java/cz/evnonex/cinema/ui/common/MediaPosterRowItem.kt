/*
 * Renders one poster card in a lazy row of movies. It picks the movie by index, attaches the
 * shared focus requester to the first card and draws a shadow on the highlighted one.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp

import cz.evnonex.cinema.data.model.Movie

@Composable
fun LazyItemScope.MediaPosterRowItem(
    index: Int,
    items: List<Movie>,
    highlightId: Int?,
    firstItem: FocusRequester,
    cardWidth: Dp,
    onClick: (Int, String) -> Unit,
) {
    val movie = items[index]
    // A null highlightId highlights nothing; with highlightId 7, only the movie whose id is 7 gets
    // displayShadow.
    val highlighted = highlightId != null && movie.id == highlightId
    val focusMod = if (index == 0) Modifier.focusRequester(firstItem) else Modifier
    val onMovieClick = remember(movie, onClick) { { onClick(movie.id, movie.mediaType) } }
    MediaPosterCard(
        cardWidth = cardWidth,
        modifier = focusMod,
        movie = movie,
        onClick = onMovieClick,
        displayShadow = highlighted,
    )
}
