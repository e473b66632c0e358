/*
 * Renders one of four composable pieces chosen by kind: the favorites, unfinished or history
 * library screen for kinds 0 to 2, or a clear button for the search field for any other kind. Both
 * constructor values are untyped and cast inside each branch. A caller must therefore pair library
 * kinds with a SnapshotStateList of TvScreen and a Boolean state, and any other kind with a
 * TvSearchViewModel and a String state. A mismatch throws a ClassCastException during composition.
 * Each library branch wraps the back stack in remembered PushScreenAction and GoBackAction
 * objects, which it passes to the screen as the movie click and back callbacks.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import cz.evnonex.cinema.ui.common.FavoritesScreen
import cz.evnonex.cinema.ui.common.HistoryScreen
import cz.evnonex.cinema.ui.common.UnfinishedScreen
import cz.evnonex.cinema.ui.phone.search.ClearIcon
import cz.evnonex.cinema.ui.tv.search.ClearQueryAction
import cz.evnonex.cinema.ui.tv.search.TvSearchViewModel

/**
 * Only the raw SnapshotStateList and MutableState types can be checked at runtime, not their
 * element types, so the casts to the generic types below need this suppression.
 */
@Suppress("UNCHECKED_CAST")
class LibraryContentOrClearIcon(
    // Holds the navigation back stack for kinds 0-2 and the search view model for kind 3.
    private val backStack: Any,
    // Holds the exit dialog flag for kinds 0-2 and the search query for kind 3.
    private val showExitDialog: MutableState<*>,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> { // Favorites entry
                val bs = backStack as SnapshotStateList<*>
                // A key-less remember keeps the first action built at this composition position,
                // so recompositions reuse it even if a new backStack is passed here later.
                val onNavigateToDetail = remember { PushScreenAction(bs as SnapshotStateList<TvScreen>, 8) }
                val onBack = remember { GoBackAction(bs as SnapshotStateList<TvScreen>, showExitDialog as MutableState<Boolean>, 10) }
                FavoritesScreen(
                    onMovieClick = { movie, _ -> onNavigateToDetail(movie.id, movie.mediaType) },
                    onBack = onBack,
                    0.dp,
                    6,
                    true,
                    null,
                )
            }

            1 -> { // Unfinished entry
                val bs = backStack as SnapshotStateList<*>
                val onNavigateToDetail = remember { PushScreenAction(bs as SnapshotStateList<TvScreen>, 9) }
                val onBack = remember { GoBackAction(bs as SnapshotStateList<TvScreen>, showExitDialog as MutableState<Boolean>, 11) }
                UnfinishedScreen(
                    onMovieClick = { movie, _ -> onNavigateToDetail(movie.id, movie.mediaType) },
                    onBack = onBack,
                    0.dp,
                    6,
                    true,
                    null,
                )
            }

            2 -> { // History entry
                val bs = backStack as SnapshotStateList<*>
                val onNavigateToDetail = remember { PushScreenAction(bs as SnapshotStateList<TvScreen>, 10) }
                val onBack = remember { GoBackAction(bs as SnapshotStateList<TvScreen>, showExitDialog as MutableState<Boolean>, 12) }
                HistoryScreen(
                    onMovieClick = { movie, _ -> onNavigateToDetail(movie.id, movie.mediaType) },
                    onBack = onBack,
                    0.dp,
                    6,
                    true,
                    null,
                )
            }

            else -> { // Search field trailing icon, shown while the query is not blank
                // The button is composed only while the query has a non-whitespace character, so
                // an empty or blank query shows nothing.
                if ((showExitDialog.value as String).isNotBlank()) {
                    val vm = backStack as TvSearchViewModel
                    // Keyed on the view model, so a different view model gets a fresh
                    // ClearQueryAction while the same one reuses it.
                    val onClick = remember(vm) {
                        ClearQueryAction(vm, showExitDialog as MutableState<String>, 1)
                    }
                    IconButton(
                        onClick = onClick,
                        content = { ClearIcon() },
                    )
                }
            }
        }
    }
}
