/*
 * Chooses the library screen by classId. A value of 0 shows FavoritesScreen, 1 shows
 * HistoryScreen, and any other value shows UnfinishedScreen, each with the same click callback,
 * action, padding, column count, TV flag and view model.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import cz.evnonex.cinema.data.model.Movie

class LibraryScreenContent(
    private val classId: Int,
    private val onMovieClick: (Movie, Int) -> Unit,
    private val action: () -> Unit,
    private val padding: Dp,
    private val columns: Int,
    private val isTv: Boolean,
    private val model: LibraryViewModel,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> FavoritesScreen(onMovieClick, action, padding, columns, isTv, model)
            1 -> HistoryScreen(onMovieClick, action, padding, columns, isTv, model)
            else -> UnfinishedScreen(onMovieClick, action, padding, columns, isTv, model)
        }
    }
}
