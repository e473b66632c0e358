/*
 * Builds one movie card in a category row from items[index], passing it a focus flag and a click
 * handler that reports the movie's id and media type.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cz.evnonex.cinema.data.model.Category
import cz.evnonex.cinema.data.model.Movie

@Composable
internal fun LazyItemScope.CategoryRowItemContent(
    items: List<Movie>,
    index: Int,
    viewModel: TvHomeViewModel,
    category: Category,
    onMovieClick: (Int, String) -> Unit
) {
    val item: Movie = items[index]
    // The card that was focused last in this row gets focus back.
    val isFocused: Boolean = viewModel.lastFocusedCategoryId == category.id &&
        viewModel.lastFocusedMovieId == item.id
    // Keyed on onMovieClick and item, so the lambda is rebuilt only when one of them changes.
    val onClick = remember(onMovieClick, item) {
        { onMovieClick(item.id, item.mediaType) }
    }
    MovieCard(
        item,
        isFocused,
        onClick
    )
}
